package com.telnono.weal.shop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telnono.weal.MainActivity;
import com.telnono.weal.ShopTest;

import org.robolectric.shadows.ShadowDialog;

/** Ways into the shopping screens: the Main pages, list rows, taps, pulls and dialog buttons. */
abstract class ShopScreens extends ShopTest {

    static MainActivity main() {
        login();
        return launch(MainActivity.class);
    }

    /** The view of the Main page (or hosted fragment) of this type. */
    static View page(androidx.fragment.app.FragmentActivity host, Class<? extends Fragment> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The row at pos of the list with this id under root, scrolled into view. */
    static View row(View root, int listId, int pos) {
        RecyclerView rv = root.findViewById(listId);
        rv.scrollToPosition(pos);
        settle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static int count(View root, int listId) {
        return ((RecyclerView) root.findViewById(listId)).getAdapter().getItemCount();
    }

    static void tap(View view) {
        assertTrue("not shown", view.isShown());
        view.performClick();
        settle();
    }

    static void tap(View root, int id) {
        tap(root.findViewById(id));
    }

    /** The resource the image was set from. */
    static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the button with this text in the dialog shown last. */
    static void press(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        tap(find(d.getWindow().getDecorView(), text));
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
