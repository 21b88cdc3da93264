// Stand-in for XSnow's ACallback: subclassed anonymously, its type argument is the reply type.
package com.vise.xsnow.http.callback;

public abstract class ACallback<T> {

    public abstract void onSuccess(T data);

    public abstract void onFail(int errCode, String errMsg);
}
