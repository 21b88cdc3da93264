// Stand-in for XSnow's PostRequest: a form-encoded POST sent with okhttp 3, its JSON reply parsed with Gson.
package com.vise.xsnow.http.request;

import android.os.Handler;
import android.os.Looper;

import com.vise.xsnow.common.GsonUtil;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.config.HttpGlobalConfig;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class PostRequest {

    private final String path;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostRequest(String path) {
        this.path = path;
    }

    public PostRequest addParams(Map<String, String> map) {
        params.putAll(map);
        return this;
    }

    public PostRequest addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Sends the request. The reply is parsed into the callback's type argument (read from the
     * anonymous subclass), and onSuccess or onFail runs on the main thread.
     */
    public <T> void request(final ACallback<T> callback) {
        final Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        HttpGlobalConfig config = ViseHttp.CONFIG();
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        Request.Builder request = new Request.Builder()
                .url(config.getBaseUrl() + path)
                .post(form.build());
        for (Map.Entry<String, String> h : config.getGlobalHeaders().entrySet()) {
            request.header(h.getKey(), h.getValue());
        }
        final int retryCount = config.getRetryCount();
        config.getClient().newCall(request.build()).enqueue(new Callback() {
            private int tries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (tries++ < retryCount) {
                    call.clone().enqueue(this);
                } else {
                    fail(callback, -1, "網絡連接失敗");
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    fail(callback, response.code(), "服務器錯誤 " + response.code());
                    return;
                }
                final T data;
                try {
                    data = GsonUtil.gson().fromJson(body, type);
                } catch (RuntimeException e) {
                    fail(callback, -2, "數據解析失敗");
                    return;
                }
                if (data == null) {
                    fail(callback, -2, "數據解析失敗");
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(data);
                    }
                });
            }
        });
    }

    private static void fail(final ACallback<?> callback, final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(code, msg);
            }
        });
    }
}
