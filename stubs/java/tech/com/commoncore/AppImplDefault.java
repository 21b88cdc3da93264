// Stand-in for tech.com.commoncore: the default framework controls (only the loading dialog here).
package tech.com.commoncore;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tech.com.commoncore.app.FastManager;

public class AppImplDefault implements FastManager.LoadingDialog {

    public AppImplDefault(Application application) {
    }

    /** A spinner with "加載中…" on a dark rounded box; not cancelable by an outside touch. */
    @Override
    public Dialog createLoadingDialog(Activity activity) {
        float dp = activity.getResources().getDisplayMetrics().density;
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding((int) (24 * dp), (int) (20 * dp), (int) (24 * dp), (int) (20 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * dp);
        box.setBackground(bg);
        box.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText("加載中…");
        text.setTextColor(Color.WHITE);
        box.addView(text);
        dialog.setContentView(box, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
