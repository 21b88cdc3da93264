package com.telnono.weal.shop;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnono.weal.MainActivity;
import com.telnono.weal.ShopTest;

/** Ways into the shopping screens: Main, list sizes and icons. */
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
}
