package com.telnono.weal.user;

/**
 * Entry to the logged-in user.
 */
public class UserGlobal {

    public static UserServerImp getUserImp() {
        return UserServerImp.getInstance();
    }
}
