package com.telnono.weal.entity;

/**
 * Generic reply of every change request.
 */
public class CommentBean {
    int status;
    String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
