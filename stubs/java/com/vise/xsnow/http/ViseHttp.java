// Stand-in for XSnow's ViseHttp: entry point of the HTTP client (global config and POST requests).
package com.vise.xsnow.http;

import android.content.Context;

import com.vise.xsnow.http.config.HttpGlobalConfig;
import com.vise.xsnow.http.request.PostRequest;

public class ViseHttp {

    private static final HttpGlobalConfig CONFIG = new HttpGlobalConfig();

    /** Nothing to set up here: the okhttp client is built from CONFIG() on first use. */
    public static void init(Context context) {
    }

    public static HttpGlobalConfig CONFIG() {
        return CONFIG;
    }

    /** A form POST to the configured base URL + path. */
    public static PostRequest POST(String path) {
        return new PostRequest(path);
    }
}
