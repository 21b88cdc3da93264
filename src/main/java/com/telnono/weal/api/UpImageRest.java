/*
 * Uploads one image file as a multipart POST and exposes the outcome as an RxJava Observable.
 * upImage reads the current user's token and customer id into static fields, then returns an
 * Observable whose subscription builds the form from extra fields, token, customer_id and the
 * file, and sends it asynchronously with OkHttp. The response body is emitted as one string
 * followed by completion, or an IOException goes to onError. The static fields are shared by all
 * calls, so a request reads whatever the latest upImage call stored.
 */
package com.telnono.weal.api;

import android.content.Context;
import android.util.Log;

import com.telnono.weal.user.UserGlobal;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;

public class UpImageRest {

    private static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");

    static String tocken;
    static String id;

    public static Observable<String> upImage(Context context, final String url, String token,
                                             final Map<String, String> paramsMap, final String fieldName, final File file) {
        // The user logged in now, read at each upload.
        tocken = UserGlobal.getUserImp().getCurrentUser().getToken();
        id = UserGlobal.getUserImp().getCurrentUser().getCustomer_id();

       final  OkHttpClient mOkHttpClient = new OkHttpClient();
        // Nothing is sent until subscription, and each subscription sends a fresh request.
        Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(final Subscriber<? super String> subscriber) {

                //构建 multipart 表单：附加参数、登录信息和图片文件
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                // A null paramsMap just adds no extra fields.
                if (paramsMap != null) {
                    for (String key : paramsMap.keySet()) {
                        builder.addFormDataPart(key, paramsMap.get(key));
                    }
                }

                builder.addFormDataPart("token", tocken);
                builder.addFormDataPart("customer_id", id);
                // The part is labelled image/jpeg whatever the file holds.
                builder.addFormDataPart(fieldName, file.getName(), RequestBody.create(MEDIA_TYPE_JPEG, file));
                MultipartBody requestBody = builder.build();
                Request.Builder reqBuilder = new Request.Builder();
                reqBuilder.url(url);
                reqBuilder.post(requestBody);
                Request request = reqBuilder.build();
                Call call = mOkHttpClient.newCall(request);
                call.enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        subscriber.onError(e);
                        subscriber.onCompleted();
                        call.cancel();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is emitted whatever the HTTP status, so an error page also
                        // arrives through onNext.
                        String responseStr = response.body().string();
                        subscriber.onNext(responseStr);
                        subscriber.onCompleted();
                        call.cancel();
                    }
                });
                // Runs right after enqueue, before any response arrives.
                Log.e("okhttp","发送请求: "
                        + "method："+request.method()
                        + "\n" + "url："+request.url()
                        + "\n" + "请求头："+request.headers()
                        + "\n" + "请求参数: "+requestBody.toString());

            }
        });
        return observable;
    }
    /**
     * Joins with commas and no spaces: [a, b, c] gives "a,b,c", and one item gives it alone. A
     * null or empty list returns the text "List is null!!!", not an empty string.
     */
    public static String listToString(List<String> mList){
        String str = "";
        if (null == mList || mList.size() <= 0) {
            return "List is null!!!";
        } else {
            String[] arr = mList.toArray(new String[mList.size()]);
            for (int i = 0; i < arr.length; i++) {
                if (i < arr.length - 1) {
                    str += arr[i] + ",";
                } else {
                    str += arr[i];
                }
            }
            return str;
        }
    }

}
