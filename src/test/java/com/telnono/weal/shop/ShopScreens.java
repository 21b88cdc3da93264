package com.telnono.weal.shop;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnono.weal.MainActivity;
import com.telnono.weal.ShopTest;

/** Ways into the shopping screens: Main, list sizes, icons, pulls and flings. */
abstract class ShopScreens extends ShopTest {

    static MainActivity main() {
        login();
        return launch(MainActivity.class);
    }

    static int count(View root, int listId) {
        return ((RecyclerView) root.findViewById(listId)).getAdapter().getItemCount();
    }

    /** The resource the image was set from. */
    static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A finger drag down across the refresh layout, released far below. */
    static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 5 + i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, 605, 0));
        settle();
    }

    /** A fling of the list to its end, which asks for the next page. */
    static void toEnd(View root, int listId) {
        RecyclerView rv = root.findViewById(listId);
        rv.scrollBy(0, 1000000);
        settle();
    }
}
