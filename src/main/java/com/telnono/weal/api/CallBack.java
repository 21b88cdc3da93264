/*
 * Reports an outcome: onSuccess carries nothing, onFailure a message and extra info.
 */
package com.telnono.weal.api;

public interface CallBack {
    public void  onSuccess();

    public void onFailure(String msg, String info);
}
