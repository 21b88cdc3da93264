/*
 * Read-only holder of the user account reply: a status code and message at the top, and under data
 * the user's name, email and telephone; there are no setters, so the values come from parsing.
 */
package com.telnono.weal.entity;

/**
 * Account data of the logged-in user.
 */
public class UserDataBean {
    int status;
    String msg;
    DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        String name;
        String email;
        String telephone;

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getTelephone() {
            return telephone;
        }
    }
}
