/*
 * Builds an alert with the library's iOS-style divider builder, with black message text and the
 * button in the app's primary colour, dims what lies behind at 0.6 and shows it at once; the
 * dialog is not returned, so callers cannot keep or close it.
 */
package com.telnono.weal.utils;

import android.content.Context;
import android.graphics.Color;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.telnono.weal.R;

/**
 * Message dialog with one 確認 button that closes it.
 */
public class UIDialogUtils {

    public static void showUIDialog(Context context, String msg) {
        UIAlertDialog dialog = new UIAlertDialog
                .DividerIOSBuilder(context)
                .setMessage(msg)
                .setPositiveButton("確認", null)
                .setMessageTextColor(Color.BLACK)
                .setPositiveButtonTextColorResource(R.color.colorPrimary)
                .create();
        dialog.setDimAmount(0.6f);
        dialog.show();
    }
}
