// Stand-in for com.aries.ui (UIWidget): an iOS-style alert dialog built in code.
package com.aries.ui.widget.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class UIAlertDialog extends Dialog {

    UIAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setDimAmount(float amount) {
        getWindow().setDimAmount(amount);
    }

    /** Message above a row of buttons (negative left, positive right) split by thin lines. */
    public static class DividerIOSBuilder {
        private final Context mContext;
        private CharSequence mMessage;
        private CharSequence mNegativeText;
        private CharSequence mPositiveText;
        private DialogInterface.OnClickListener mNegativeListener;
        private DialogInterface.OnClickListener mPositiveListener;
        private int mMessageColor = Color.BLACK;
        private int mNegativeColor = 0xFF797979;
        private int mPositiveColor = 0xFF007AFF;
        private boolean mCanceledOnTouchOutside = true;

        public DividerIOSBuilder(Context context) {
            mContext = context;
        }

        public DividerIOSBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public DividerIOSBuilder setMessageTextColor(int color) {
            mMessageColor = color;
            return this;
        }

        public DividerIOSBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public DividerIOSBuilder setNegativeButtonTextColor(int color) {
            mNegativeColor = color;
            return this;
        }

        public DividerIOSBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public DividerIOSBuilder setPositiveButtonTextColorResource(int colorRes) {
            mPositiveColor = ContextCompat.getColor(mContext, colorRes);
            return this;
        }

        public DividerIOSBuilder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        public UIAlertDialog create() {
            UIAlertDialog dialog = new UIAlertDialog(mContext);
            float dp = mContext.getResources().getDisplayMetrics().density;
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(12 * dp);
            root.setBackground(bg);
            TextView message = text(mMessage, mMessageColor);
            message.setPadding((int) (20 * dp), (int) (24 * dp), (int) (20 * dp), (int) (24 * dp));
            root.addView(message);
            root.addView(line(), new LinearLayout.LayoutParams(-1, 1));
            LinearLayout buttons = new LinearLayout(mContext);
            if (mNegativeText != null) {
                buttons.addView(button(dialog, mNegativeText, mNegativeColor, mNegativeListener,
                        DialogInterface.BUTTON_NEGATIVE), new LinearLayout.LayoutParams(0, -1, 1f));
            }
            if (mNegativeText != null && mPositiveText != null) {
                buttons.addView(line(), new LinearLayout.LayoutParams(1, -1));
            }
            if (mPositiveText != null) {
                buttons.addView(button(dialog, mPositiveText, mPositiveColor, mPositiveListener,
                        DialogInterface.BUTTON_POSITIVE), new LinearLayout.LayoutParams(0, -1, 1f));
            }
            root.addView(buttons, new LinearLayout.LayoutParams(-1, (int) (44 * dp)));
            dialog.setContentView(root, new FrameLayout.LayoutParams((int) (270 * dp), -2, Gravity.CENTER));
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            return dialog;
        }

        private TextView text(CharSequence s, int color) {
            TextView tv = new TextView(mContext);
            tv.setText(s);
            tv.setTextColor(color);
            tv.setTextSize(16);
            tv.setGravity(Gravity.CENTER);
            return tv;
        }

        private View line() {
            View v = new View(mContext);
            v.setBackgroundColor(0xFFDDDDDD);
            return v;
        }

        private TextView button(final UIAlertDialog dialog, CharSequence s, int color,
                                final DialogInterface.OnClickListener listener, final int which) {
            TextView tv = text(s, color);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
            return tv;
        }
    }
}
