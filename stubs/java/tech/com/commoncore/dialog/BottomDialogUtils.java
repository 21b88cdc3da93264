// Stand-in for tech.com.commoncore: the take-photo / album bottom sheet.
package tech.com.commoncore.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomDialogUtils {

    public interface OnClickListener {
        void onClick(BottomSheetDialog dialog, View view);
    }

    /** 拍照 and 相冊 call their listener (which dismisses); 取消 only dismisses. */
    public static void showBottmeDialog(Context context, final OnClickListener takePhoto, final OnClickListener album) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(item(context, "拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto.onClick(dialog, v);
            }
        }));
        root.addView(item(context, "相冊", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                album.onClick(dialog, v);
            }
        }));
        root.addView(item(context, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }));
        dialog.setContentView(root);
        dialog.show();
    }

    private static TextView item(Context context, String text, View.OnClickListener l) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(0xFF333333);
        tv.setGravity(Gravity.CENTER);
        tv.setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        tv.setOnClickListener(l);
        return tv;
    }
}
