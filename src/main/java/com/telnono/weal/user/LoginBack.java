package com.telnono.weal.user;

/**
 * Result of a login or register call. Login passes "1" as data on success, register passes
 * (null, null).
 */
public interface LoginBack {
    void onBack(Object result, String data);
}
