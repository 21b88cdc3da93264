// Stand-in for tech.com.commoncore: the confirm and common (yes/no) dialogs.
package tech.com.commoncore.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    /** Message with 取消 and 確定; the listener runs on 確定 only. */
    public static void showCommonDialog(Context context, String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("確定", listener)
                .show();
    }

    /** Message with a single 確定 button. */
    public static void showConfirmDialog(Context context, String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("確定", listener)
                .show();
    }
}
