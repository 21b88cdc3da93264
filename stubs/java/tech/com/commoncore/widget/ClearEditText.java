// Stand-in for tech.com.commoncore: an EditText with a clear button.
package tech.com.commoncore.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** The clear icon shows at the end while the field has text and focus; tapping it empties it. */
public class ClearEditText extends EditText {
    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        super(context);
        initClear();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClear();
    }

    private void initClear() {
        mClearDrawable = getContext().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (getTextSize() * 1.2f);
        mClearDrawable.setBounds(0, 0, size, size);
        updateClear();
    }

    private void updateClear() {
        if (mClearDrawable == null) {
            return;
        }
        Drawable[] d = getCompoundDrawables();
        Drawable end = hasFocus() && length() > 0 ? mClearDrawable : null;
        if (d[2] != end) {
            setCompoundDrawables(d[0], d[1], end, d[3]);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        updateClear();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
