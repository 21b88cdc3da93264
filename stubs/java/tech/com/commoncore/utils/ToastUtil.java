// Stand-in for tech.com.commoncore: short toasts on the application context (Utils.init first).
package tech.com.commoncore.utils;

import android.widget.Toast;

public class ToastUtil {

    public static void show(String msg) {
        Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showSuccess(String msg) {
        show(msg);
    }

    public static void showFailed(String msg) {
        show(msg);
    }
}
