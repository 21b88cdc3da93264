// Stand-in for XSnow's global HTTP config: base URL, timeout, cookies, headers, retries, interceptor.
package com.vise.xsnow.http.config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class HttpGlobalConfig {

    private String baseUrl;
    private int connectTimeout = 10;
    private boolean cookie;
    private int retryCount;
    private Interceptor interceptor;
    private Map<String, String> globalHeaders = new LinkedHashMap<>();
    private final CookieJar cookieJar = new MemoryCookieJar();
    private OkHttpClient client;

    /** Mutable, and usable before ViseHttp.init. */
    public Map<String, String> getGlobalHeaders() {
        return globalHeaders;
    }

    public HttpGlobalConfig baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /** In seconds. */
    public synchronized HttpGlobalConfig connectTimeout(int seconds) {
        connectTimeout = seconds;
        client = null;
        return this;
    }

    public synchronized HttpGlobalConfig setCookie(boolean cookie) {
        this.cookie = cookie;
        client = null;
        return this;
    }

    public HttpGlobalConfig globalHeaders(Map<String, String> headers) {
        globalHeaders = headers;
        return this;
    }

    /** Extra attempts after an IOException. */
    public HttpGlobalConfig retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public synchronized HttpGlobalConfig interceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
        client = null;
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** Built on first use, and again after a setter that changes it. */
    public synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS);
            if (cookie) {
                builder.cookieJar(cookieJar);
            }
            if (interceptor != null) {
                builder.addInterceptor(interceptor);
            }
            client = builder.build();
        }
        return client;
    }

    /** Keeps cookies in memory for the life of the process. */
    private static class MemoryCookieJar implements CookieJar {
        private final List<Cookie> cookies = new ArrayList<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
            for (Cookie c : list) {
                for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
                    Cookie old = it.next();
                    if (old.name().equals(c.name()) && old.domain().equals(c.domain())
                            && old.path().equals(c.path())) {
                        it.remove();
                    }
                }
                cookies.add(c);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> out = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Cookie c : cookies) {
                if (c.expiresAt() > now && c.matches(url)) {
                    out.add(c);
                }
            }
            return out;
        }
    }
}
