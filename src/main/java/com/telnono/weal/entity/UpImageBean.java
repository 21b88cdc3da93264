package com.telnono.weal.entity;

/**
 * Upload reply, read with fastjson. "path" is the stored image's path.
 */
public class UpImageBean {
    int status;
    String path;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
