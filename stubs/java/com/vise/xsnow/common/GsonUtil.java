// Stand-in for XSnow's GsonUtil: one shared Gson.
package com.vise.xsnow.common;

import com.google.gson.Gson;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static Gson gson() {
        return GSON;
    }
}
