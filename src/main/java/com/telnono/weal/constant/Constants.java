/*
 * Shared static values: a changeable language setting that starts at 2, string keys for language
 * and country settings, and two integer codes.
 */
package com.telnono.weal.constant;

public class Constants {
    /**
     * Not final, so any code can change it at run time, and every reader sees the one shared
     * value.
     */
    public static int LANGUAGE_ID = 2; // 语言的值
    public static final String SP_LANGUAGE = "SP_LANGUAGE"; //当前语言的code ID
    public static final String SP_COUNTRY = "SP_COUNTRY";
    public static final String SP_MultiLanguage = "SP_MultiLanguage"; //储存语言

    /*
         * 退出登录的参数
     */
    public static final int LOGOUT_CONSTANT = 1010;

    public static final int SWITCH = 123;
}
