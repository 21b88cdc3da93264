/*
 * Each getter reads the stored user afresh through UserGlobal, so the values follow login and
 * logout at once; a logged-out state yields "" rather than null.
 */
package com.telnono.weal.utils;

import com.telnono.weal.user.UserBean;
import com.telnono.weal.user.UserGlobal;

/**
 * The logged-in user's ids for request fields, "" when logged out.
 */
public class UserDataUtils {

    public static String getCustomer_id() {
        UserBean user = UserGlobal.getUserImp().getCurrentUser();
        return user == null ? "" : user.getCustomer_id();
    }

    public static String getToken() {
        UserBean user = UserGlobal.getUserImp().getCurrentUser();
        return user == null ? "" : user.getToken();
    }

    public static String getCustomer_group_id() {
        UserBean user = UserGlobal.getUserImp().getCurrentUser();
        return user == null ? "" : user.getCustomer_group_id();
    }
}
