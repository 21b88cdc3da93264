/*
 * Covers the search history screen and the search result list. The first test goes from home to
 * history to the list, types a term, and checks that a history launched later lists the term. It
 * then checks that tapping the saved term reopens the list with the same term and results, and
 * that a confirmed clear empties both the open history and a new one. The second test opens the
 * list directly with data "M-0" and checks paging, a repeated search, a row's heart and add
 * buttons, and a blank term.
 */
package com.telnono.weal.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.telnono.weal.MainActivity;
import com.telnono.weal.R;
import com.telnono.weal.activity.SearchHistoryActivity;
import com.telnono.weal.activity.SearchListActivity;
import com.telnono.weal.fragment.FirstFragment;

import org.junit.Test;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Search history and the search list. */
public class SearchTest extends ShopScreens {

    @Test
    public void typedTermIsSavedAndHistoryOpensOrClearsIt() {
        MainActivity m = main();
        tap(page(m, FirstFragment.class), R.id.et_search);
        Activity history = follow(m);
        View saved = history.getWindow().getDecorView();
        assertEquals(0, count(saved, R.id.rv));
        tap(history.findViewById(R.id.et_search));
        Activity list = follow(history);
        ((EditText) list.findViewById(R.id.et_search)).setText("菜");
        // settle() lets the search for the typed text run, and 19 products match 菜.
        settle();
        assertEquals(19, count(list.getWindow().getDecorView(), R.id.rv));
        // Four seconds of main-looper time pass before the new history is launched, and the test
        // relies on the typed term having been saved by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        history = launch(SearchHistoryActivity.class);
        saved = history.getWindow().getDecorView();
        assertEquals(List.of("菜"), texts(row(saved, R.id.rv, 0)));

        tap(row(saved, R.id.rv, 0));
        list = follow(history);
        assertEquals("菜", ((EditText) list.findViewById(R.id.et_search)).getText().toString());
        assertEquals(19, count(list.getWindow().getDecorView(), R.id.rv));
        tap(history.findViewById(R.id.img_clear));
        assertTrue(dialogTexts().contains("確定刪除搜索記錄？"));
        press("確認");
        assertEquals(0, count(saved, R.id.rv));
        assertEquals(0, count(launch(SearchHistoryActivity.class).getWindow().getDecorView(), R.id.rv));
    }

    @Test
    public void listPagesAndItsRowsWishAndAdd() {
        login();
        Activity list = launch(SearchListActivity.class, new Intent().putExtra("data", "M-0"));
        View root = list.getWindow().getDecorView();
        // The list shows 20 rows, then 37 after the scroll, so the second page holds 17. tv_search
        // starts over from the first 20, and paging again stops at 37.
        assertEquals(20, count(root, R.id.rv));
        toEnd(root, R.id.rv);
        assertEquals(37, count(root, R.id.rv));
        tap(list.findViewById(R.id.tv_search));
        assertEquals(20, count(root, R.id.rv));
        row(root, R.id.rv, 0); // back to the top
        toEnd(root, R.id.rv);
        assertEquals(37, count(root, R.id.rv));
        toEnd(root, R.id.rv);
        assertEquals(37, count(root, R.id.rv));

        // Row 0 is product 1 and starts wished. The first tap removes it on the server and shows
        // not_like, and the second tap adds it back.
        assertEquals(R.mipmap.like, icon(row(root, R.id.rv, 0), R.id.img_like));
        tap(row(root, R.id.rv, 0).findViewById(R.id.img_like));
        assertEquals(R.mipmap.not_like, icon(row(root, R.id.rv, 0), R.id.img_like));
        assertFalse(SERVER.wishlist("1").contains("1"));
        tap(row(root, R.id.rv, 0).findViewById(R.id.img_like));
        assertTrue(SERVER.wishlist("1").contains("1"));
        tap(row(root, R.id.rv, 0).findViewById(R.id.img_add));
        assertTrue(dialogTexts().contains("成功加入購物車"));
        assertEquals(Map.of("1", 1), SERVER.cart("1"));

        ((EditText) list.findViewById(R.id.et_search)).setText(" ");
        // A term made only of a space leaves rv hidden.
        assertFalse(list.findViewById(R.id.rv).isShown());
    }
}
