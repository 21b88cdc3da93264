// Stand-in for com.aries.ui (UIWidget): status-bar helper.
package com.aries.ui.util;

import android.os.Build;

public class StatusBarUtil {

    /** Dark status-bar text is available from Android 6.0 (API 23). */
    public static boolean isSupportStatusBarFontChange() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
