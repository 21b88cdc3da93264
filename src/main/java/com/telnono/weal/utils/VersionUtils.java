/*
 * Decides whether the server's latest version is newer than the installed versionName and, if so,
 * shows an update dialog whose confirm button opens the download link and calls the callback's
 * onSuccess. Versions are compared as dot-separated integers, with missing parts counted as zero.
 * When nothing is newer, only a manual check gives feedback, a toast plus onFailure; an automatic
 * check shows nothing and calls nothing.
 */
package com.telnono.weal.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.telnono.weal.R;
import com.telnono.weal.api.CallBack;
import com.telnono.weal.entity.VersionBean;

import tech.com.commoncore.utils.ToastUtil;

public class VersionUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * When the server's version_no is newer than the installed one, offers the download link;
     * confirming opens it and reports success. Otherwise a manual check says it is up to date and
     * reports failure.
     */
    public static void checkVersion(final Context context, VersionBean bean, boolean manual, final CallBack callBack) {
        // Only the first entry of the server's data list is looked at.
        final VersionBean.DataBean data = bean.getData().get(0);
        // A positive result means the server's version is higher; an equal or lower one falls
        // through to the manual branch.
        if (compare(data.getVersion_no(), getVersionName(context)) > 0) {
            UIAlertDialog dialog = new UIAlertDialog
                    .DividerIOSBuilder(context)
                    .setMessage(data.getVersion_content())
                    .setNegativeButton("取消", null)
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ACTION_VIEW on the parsed url leaves the choice of the app that
                            // opens it to the system; onSuccess is called right after starting it,
                            // not after any download ends.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl())));
                            callBack.onSuccess();
                        }
                    })
                    .setMessageTextColor(Color.BLACK)
                    .setNegativeButtonTextColor(Color.parseColor("#797979"))
                    .setPositiveButtonTextColorResource(R.color.colorPrimary)
                    .create();
            dialog.setDimAmount(0.6f);
            dialog.show();
        } else if (manual) {
            ToastUtil.show("已是最新版本");
            callBack.onFailure("0", "已是最新版本");
        }
    }

    /**
     * Compares dotted versions number by number, e.g. "1.10" is newer than "1.9".
     */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Each part is parsed as an integer and a side that has run out counts 0. "1.2"
            // against "1.2.1": at index 2, 0 - 1 = -1, so older. "2.0" against "2": at index 1, 0
            // - 0 = 0, so the loop ends and they are equal.
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
