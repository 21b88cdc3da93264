// Stand-in for com.aries.ui (UIWidget): the title bar, built in code.
package com.aries.ui.view.title;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Left text and drawable (a back arrow by default), centre title or custom view, right text and
 * drawable. The bar starts hidden and shows itself once a setter is called on it, so a screen that
 * leaves it untouched has no bar.
 */
public class TitleBarView extends LinearLayout {
    private final TextView mLeft;
    private final TextView mTitle;
    private final TextView mRight;
    private final FrameLayout mCenter;

    public TitleBarView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(48));
        setBackgroundColor(Color.WHITE);
        mLeft = side();
        mRight = side();
        mCenter = new FrameLayout(context);
        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        mTitle.setTextColor(0xFF333333);
        mTitle.setSingleLine();
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mCenter.addView(mTitle, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        addView(mLeft);
        addView(mCenter, new LayoutParams(0, -1, 1f));
        addView(mRight);
        setLeftTextDrawable(new BackArrow());
        update(mRight);
        // The bar stays hidden until one of its setters runs. This differs from the library's
        // TitleBarView, which is visible from the start.
        setVisibility(GONE);
    }

    private TextView side() {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setMinWidth(dp(56));
        tv.setPadding(dp(12), 0, dp(12), 0);
        tv.setTextSize(15);
        tv.setTextColor(0xFF333333);
        tv.setCompoundDrawablePadding(dp(4));
        tv.setLayoutParams(new LayoutParams(-2, -1));
        return tv;
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Hides an empty side (so it takes no clicks) and shows the bar. */
    private TitleBarView update(TextView tv) {
        boolean empty = tv.length() == 0 && tv.getCompoundDrawables()[0] == null;
        tv.setVisibility(empty ? INVISIBLE : VISIBLE);
        setVisibility(VISIBLE);
        return this;
    }

    private TitleBarView drawable(TextView tv, Drawable d) {
        if (d != null) {
            int h = dp(22);
            int iw = d.getIntrinsicWidth(), ih = d.getIntrinsicHeight();
            d.setBounds(0, 0, iw > 0 && ih > 0 ? h * iw / ih : h, h);
        }
        tv.setCompoundDrawables(d, null, null, null);
        return update(tv);
    }

    public TitleBarView setLeftText(CharSequence text) {
        mLeft.setText(text);
        return update(mLeft);
    }

    public TitleBarView setLeftTextDrawable(int resId) {
        return drawable(mLeft, getContext().getDrawable(resId));
    }

    public TitleBarView setLeftTextDrawable(Drawable d) {
        return drawable(mLeft, d);
    }

    public TitleBarView setOnLeftTextClickListener(View.OnClickListener l) {
        mLeft.setOnClickListener(l);
        return update(mLeft);
    }

    public TitleBarView setTitleMainText(CharSequence text) {
        mTitle.setText(text);
        setVisibility(VISIBLE);
        return this;
    }

    public TitleBarView setTitleMainTextColor(int color) {
        mTitle.setTextColor(color);
        setVisibility(VISIBLE);
        return this;
    }

    public TitleBarView setOnCenterClickListener(View.OnClickListener l) {
        mCenter.setOnClickListener(l);
        setVisibility(VISIBLE);
        return this;
    }

    public TitleBarView addCenterAction(ViewAction action) {
        mCenter.addView(action.mView, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER_VERTICAL));
        setVisibility(VISIBLE);
        return this;
    }

    public TitleBarView setRightText(CharSequence text) {
        mRight.setText(text);
        return update(mRight);
    }

    public TitleBarView setRightTextColor(int color) {
        mRight.setTextColor(color);
        return update(mRight);
    }

    public TitleBarView setRightTextDrawable(int resId) {
        return drawable(mRight, getContext().getDrawable(resId));
    }

    public TitleBarView setRightTextDrawable(Drawable d) {
        return drawable(mRight, d);
    }

    public TitleBarView setOnRightTextClickListener(View.OnClickListener l) {
        mRight.setOnClickListener(l);
        return update(mRight);
    }

    /** Left, title and right text colour (the default arrow follows the left colour). */
    public TitleBarView setTextColor(int color) {
        mLeft.setTextColor(color);
        mTitle.setTextColor(color);
        mRight.setTextColor(color);
        setVisibility(VISIBLE);
        return this;
    }

    /** A custom view for the centre: created as {@code bar.new ViewAction(view)}. */
    public class ViewAction {
        private final View mView;

        public ViewAction(View view) {
            mView = view;
        }
    }

    /** The default back arrow, drawn in the left text colour. */
    private class BackArrow extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(b.width() / 10f);
            mPaint.setColor(mLeft.getCurrentTextColor());
            Path p = new Path();
            p.moveTo(b.left + b.width() * 0.65f, b.top + b.height() * 0.2f);
            p.lineTo(b.left + b.width() * 0.3f, b.exactCenterY());
            p.lineTo(b.left + b.width() * 0.65f, b.top + b.height() * 0.8f);
            canvas.drawPath(p, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter filter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
