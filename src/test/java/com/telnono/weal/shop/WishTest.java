/*
 * Checks the wishlist heart on the product lists of Main's pages, and the wishlist tab
 * (ThirdFragment) with its search, sort and category filters. heart(...) taps a row's img_like,
 * and name(...) reads tv_name of a wishlist row. Server state changes through SERVER.edit before
 * or between steps. A pull or a tab tap is what makes a page load again.
 */
package com.telnono.weal.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnono.weal.MainActivity;
import com.telnono.weal.R;
import com.telnono.weal.fragment.FirstFragment;
import com.telnono.weal.fragment.SecondFragment;
import com.telnono.weal.fragment.ThirdFragment;

import org.junit.Test;

/** The heart on the Main lists, and the wishlist tab. */
public class WishTest extends ShopScreens {

    /** Taps the heart of the row; returns the row as redrawn. */
    private static View heart(View page, int listId, int pos) {
        tap(row(page, listId, pos).findViewById(R.id.img_like));
        return row(page, listId, pos);
    }

    @Test
    public void heartAddsOrRemovesOnEveryMainList() {
        MainActivity m = main();
        View home = page(m, FirstFragment.class);
        // Row 0 of rv_recommend (product 2) starts not wished, so one tap adds it and shows 收藏成功.
        // Row 0 of rv_hot (product 1) starts wished, so a tap removes it and shows 已取消收藏.
        assertEquals(R.mipmap.like, icon(heart(home, R.id.rv_recommend, 0), R.id.img_like));
        assertTrue(dialogTexts().contains("收藏成功"));
        assertTrue(SERVER.wishlist("1").contains("2"));
        assertEquals(R.mipmap.not_like, icon(heart(home, R.id.rv_hot, 0), R.id.img_like));
        assertTrue(dialogTexts().contains("已取消收藏"));
        assertFalse(SERVER.wishlist("1").contains("1"));

        // The same heart works on the category tab's first row, which adds product 23, and on the
        // wishlist tab's first row, product 3, which starts wished and is removed.
        tap(m.findViewById(R.id.layout_b));
        assertEquals(R.mipmap.like, icon(heart(page(m, SecondFragment.class), R.id.rv_product_list, 0), R.id.img_like));
        assertTrue(SERVER.wishlist("1").contains("23"));
        tap(m.findViewById(R.id.layout_c));
        assertEquals(R.mipmap.not_like, icon(heart(page(m, ThirdFragment.class), R.id.rv_product_list, 0), R.id.img_like));
        assertFalse(SERVER.wishlist("1").contains("3"));
    }

    @Test
    public void wishlistTabListsWishesWithItsFilters() {
        MainActivity m = main();
        View wished = page(m, ThirdFragment.class);
        tap(m.findViewById(R.id.layout_c));
        // Two wishes at the start. After row 0 of the category tab is wished and the wishlist is
        // pulled, it lists three, in the order 西生菜, 菜心, then a row showing img_iocn.
        assertEquals(2, count(wished, R.id.rv_product_list));
        tap(m.findViewById(R.id.layout_b));
        tap(row(page(m, SecondFragment.class), R.id.rv_product_list, 0).findViewById(R.id.img_like));
        tap(m.findViewById(R.id.layout_c));
        pull(wished.findViewById(R.id.smartLayout_rootFastLib));
        assertEquals(3, count(wished, R.id.rv_product_list));
        assertEquals("西生菜", name(wished, 0));
        assertEquals("菜心", name(wished, 1));
        assertTrue(row(wished, R.id.rv_product_list, 2).findViewById(R.id.img_iocn).isShown());

        // tv_filtrate reorders the list so 菠菜 comes first. Typing 菜心 narrows it to that one
        // product, and category chip 1 leaves none, showing tv_not_data.
        tap(wished, R.id.tv_filtrate);
        assertEquals("菠菜", name(wished, 0));
        ((EditText) wished.findViewById(R.id.et_search)).setText("菜心");
        settle();
        assertEquals(1, count(wished, R.id.rv_product_list));
        assertEquals("菜心", name(wished, 0));
        tap(row(wished, R.id.rv_address_cate, 1));
        assertEquals(0, count(wished, R.id.rv_product_list));
        assertTrue(wished.findViewById(R.id.tv_not_data).isShown());

        // a re-sort after a load-more starts again from page 0
        SERVER.edit(db -> db.products.forEach(p -> db.wishes.get("1").add(p.product_id)));
        ((EditText) wished.findViewById(R.id.et_search)).setText("");
        settle();
        // With every product wished, chip 0 and a scroll give 24 rows: a page of 20, then 4 more.
        // After tv_filtrate only the 20 of the first page remain.
        tap(row(wished, R.id.rv_address_cate, 0));
        toEnd(wished, R.id.rv_product_list);
        assertEquals(24, count(wished, R.id.rv_product_list));
        tap(wished, R.id.tv_filtrate);
        assertEquals(20, count(wished, R.id.rv_product_list));
    }

    @Test
    public void aFailedLoadMoreIsAskedAgain_aNewListOrCategoryStartsAfresh() {
        // With every product wished, the failed load-more keeps 20 rows with 西生菜 still first. The
        // retry reaches 24, and another scroll adds nothing.
        SERVER.edit(db -> {
            db.products.forEach(p -> db.wishes.get("1").add(p.product_id));
            db.categories.removeIf(c -> c.category_id.equals("302"));
        });
        MainActivity m = main();
        View wished = page(m, ThirdFragment.class);
        tap(m.findViewById(R.id.layout_c));
        offline(() -> toEnd(wished, R.id.rv_product_list));
        assertEquals(20, count(wished, R.id.rv_product_list));
        assertEquals("西生菜", name(wished, 0));
        toEnd(wished, R.id.rv_product_list);
        assertEquals(24, count(wished, R.id.rv_product_list));
        toEnd(wished, R.id.rv_product_list);
        // After the sort the first row is 白菜, and paging again ends at 24.
        tap(wished, R.id.tv_filtrate);
        assertEquals("白菜", name(wished, 0));
        toEnd(wished, R.id.rv_product_list);
        assertEquals(24, count(wished, R.id.rv_product_list));

        // a tab or a home category with fewer makers or children than the last chosen position
        tap(row(wished, R.id.rv_address_cate, 2));
        // Chip 2 is chosen before the server loses a manufacturer. Tab 1 and then product category
        // 1 must still load, with 香蕉 first.
        SERVER.edit(db -> db.manufacturers.remove(2));
        tap(row(wished, R.id.rv_tab, 1));
        tap(row(wished, R.id.rv_product_cate, 1));
        assertEquals("香蕉", name(wished, 0));
        // After home category tab 2 is chosen and the user returns to the wishlist tab, it lists 2
        // products.
        tap(m.findViewById(R.id.layout_a));
        tap(row(page(m, FirstFragment.class), R.id.rv_tab, 2));
        tap(m.findViewById(R.id.layout_c));
        assertEquals(2, count(wished, R.id.rv_product_list));
    }

    private static String name(View page, int pos) {
        return ((TextView) row(page, R.id.rv_product_list, pos).findViewById(R.id.tv_name)).getText().toString();
    }
}
