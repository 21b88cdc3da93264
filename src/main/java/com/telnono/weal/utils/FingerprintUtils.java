/*
 * Shows a new FingerprintDialog for the given context; the dialog itself runs the fingerprint
 * request and calls callBack.
 */
package com.telnono.weal.utils;

import android.content.Context;

import com.telnono.weal.widget.FingerprintDialog;

public class FingerprintUtils {

    /**
     * callBack runs once a finger is recognised.
     */
    public static void showFingerprintDialog(Context context, FingerprintDialog.SuccessCallBack callBack) {
        new FingerprintDialog(context, callBack).show();
    }
}
