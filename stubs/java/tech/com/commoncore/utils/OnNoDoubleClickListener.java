// Stand-in for tech.com.commoncore: a click listener that ignores a second click within 1 s.
package tech.com.commoncore.utils;

import android.os.SystemClock;
import android.view.View;

public abstract class OnNoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_DELAY = 1000;
    private long mLastClickTime = -MIN_DELAY;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - mLastClickTime >= MIN_DELAY) {
            mLastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
