// Stand-in for XSnow's HttpLogInterceptor: an okhttp interceptor that logs requests and replies to android.util.Log.
package com.vise.xsnow.http.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class HttpLogInterceptor implements Interceptor {

    public enum Level { BODY }

    private static final String TAG = "ViseHttp";

    /** BODY, the one level, logs the request and reply lines, headers and bodies. */
    public HttpLogInterceptor setLevel(Level level) {
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        Log.d(TAG, request.headers().toString());
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            Log.d(TAG, buffer.readUtf8());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long ms = (System.nanoTime() - start) / 1000000;
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + ms + "ms)");
        Log.d(TAG, response.headers().toString());
        Log.d(TAG, response.peekBody(1024 * 1024).string());
        return response;
    }
}
