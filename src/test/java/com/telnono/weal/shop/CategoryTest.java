/*
 * Robolectric tests for the category tab, SecondFragment. They cover its three choice lists
 * (rv_tab, rv_product_cate and rv_address_cate), the product list those choices filter, sorting by
 * tv_filtrate, paging, and opening a category from the home tab. On first load the first item of
 * each choice list is marked, and a tap on a choice or on sort reloads the product list. The first
 * helper reads the name in the first product row, which reflects both the filter and the sort
 * order.
 */
package com.telnono.weal.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.telnono.weal.MainActivity;
import com.telnono.weal.R;
import com.telnono.weal.fragment.FirstFragment;
import com.telnono.weal.fragment.SecondFragment;

import org.junit.Test;

import java.util.List;

/** Browsing a category. */
public class CategoryTest extends ShopScreens {

    private static String first(View cate) {
        return ((TextView) row(cate, R.id.rv_product_list, 0).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void firstLoadPicksFirstChoicesAndEachChoiceReloads() {
        MainActivity m = main();
        View cate = page(m, SecondFragment.class);
        tap(m.findViewById(R.id.layout_b));
        // On first load the first tab, child category and maker are all marked, which gives 20 葉菜
        // products with 西生菜 first.
        assertEquals(View.VISIBLE, row(cate, R.id.rv_tab, 0).findViewById(R.id.img_triangle).getVisibility());
        assertEquals(View.GONE, row(cate, R.id.rv_tab, 1).findViewById(R.id.img_triangle).getVisibility());
        assertEquals("葉菜", ((TextView) cate.findViewById(R.id.tv_type)).getText().toString());
        assertEquals(m.getColor(R.color.green),
                ((TextView) row(cate, R.id.rv_product_cate, 0).findViewById(R.id.tv_name)).getCurrentTextColor());
        assertEquals(View.VISIBLE, row(cate, R.id.rv_address_cate, 0).findViewById(R.id.tv_zsq).getVisibility());
        assertEquals(20, count(cate, R.id.rv_product_list));
        assertTrue(texts(row(cate, R.id.rv_product_list, 0)).containsAll(List.of("西生菜", "HK$9.00", "/斤")));

        // Sorting keeps the filter and reorders the list, so 白菜 comes first and img_down shows.
        tap(cate, R.id.tv_filtrate);
        assertEquals(View.VISIBLE, cate.findViewById(R.id.img_down).getVisibility());
        assertEquals("白菜", first(cate));
        // Child category 1, 根莖, with maker 0 has no products, so tv_not_data shows. Maker 1 then
        // brings 4 products, with 洋蔥 first.
        tap(row(cate, R.id.rv_product_cate, 1));
        assertEquals("根莖", ((TextView) cate.findViewById(R.id.tv_type)).getText().toString());
        assertEquals(0, count(cate, R.id.rv_product_list));
        assertTrue(cate.findViewById(R.id.tv_not_data).isShown());
        tap(row(cate, R.id.rv_address_cate, 1));
        assertEquals(View.VISIBLE, row(cate, R.id.rv_address_cate, 1).findViewById(R.id.tv_zsq).getVisibility());
        assertEquals(4, count(cate, R.id.rv_product_list));
        assertEquals("洋蔥", first(cate));
        // A new tab and then maker 2 give 進口水果 with 3 products.
        tap(row(cate, R.id.rv_tab, 1));
        tap(row(cate, R.id.rv_address_cate, 2));
        assertEquals("進口水果", ((TextView) cate.findViewById(R.id.tv_type)).getText().toString());
        assertEquals(3, count(cate, R.id.rv_product_list));
        assertEquals("奇異果", first(cate));
    }

    @Test
    public void loadMoreAppendsUntilAnEmptyPage_sortAndAHomeCategoryStartAgain() {
        MainActivity m = main();
        View cate = page(m, SecondFragment.class);
        tap(m.findViewById(R.id.layout_b));
        toEnd(cate, R.id.rv_product_list);
        // The first page holds 20 and the second adds 4 to make 24. A third, empty page adds none,
        // and sorting starts again at 20.
        assertEquals(24, count(cate, R.id.rv_product_list));
        toEnd(cate, R.id.rv_product_list);
        assertEquals(24, count(cate, R.id.rv_product_list));
        tap(cate, R.id.tv_filtrate);
        assertEquals(20, count(cate, R.id.rv_product_list));

        // Home category 2 opens this tab showing its 2 products.
        tap(m.findViewById(R.id.layout_a));
        tap(row(page(m, FirstFragment.class), R.id.rv_tab, 2));
        assertEquals(2, count(cate, R.id.rv_product_list));
        assertEquals("豬腩肉", first(cate));
    }

    @Test
    public void aFailedLoadMoreIsAskedAgain_aNewListLoadsMoreAfterTheEnd() {
        MainActivity m = main();
        View cate = page(m, SecondFragment.class);
        tap(m.findViewById(R.id.layout_b));
        // The failed second page leaves the first 20 and shows the comment_resp_fail dialog. The
        // next scroll asks for the same page and reaches 24.
        offline(() -> toEnd(cate, R.id.rv_product_list));
        assertTrue(dialogTexts().contains(m.getString(R.string.comment_resp_fail)));
        assertEquals(20, count(cate, R.id.rv_product_list));
        assertEquals("西生菜", first(cate));
        toEnd(cate, R.id.rv_product_list);
        assertEquals(24, count(cate, R.id.rv_product_list));
        toEnd(cate, R.id.rv_product_list);
        // After one list has reached its end, the newly sorted list must still page from 20 to 24.
        tap(cate, R.id.tv_filtrate);
        assertEquals("白菜", first(cate));
        toEnd(cate, R.id.rv_product_list);
        assertEquals(24, count(cate, R.id.rv_product_list));
    }

    /** A tab or a home category with fewer children or makers than the last chosen position. */
    @Test
    public void aNewTabOrHomeCategoryStartsAtItsFirstChildAndMaker() {
        // SERVER loses category 302 and, after maker 2 has been chosen, its third maker. The new
        // tab must then mark maker 0, and a home category must mark child 0.
        SERVER.edit(db -> db.categories.removeIf(c -> c.category_id.equals("302")));
        MainActivity m = main();
        View cate = page(m, SecondFragment.class);
        tap(m.findViewById(R.id.layout_b));
        tap(row(cate, R.id.rv_product_cate, 1));
        tap(row(cate, R.id.rv_address_cate, 2));
        SERVER.edit(db -> db.manufacturers.remove(2));
        tap(row(cate, R.id.rv_tab, 1));
        assertEquals(View.VISIBLE, row(cate, R.id.rv_address_cate, 0).findViewById(R.id.tv_zsq).getVisibility());
        // In the new tab, child 1 lists 香蕉 first.
        tap(row(cate, R.id.rv_product_cate, 1));
        assertEquals("香蕉", first(cate));
        tap(m.findViewById(R.id.layout_a));
        tap(row(page(m, FirstFragment.class), R.id.rv_tab, 2));
        assertEquals(m.getColor(R.color.green),
                ((TextView) row(cate, R.id.rv_product_cate, 0).findViewById(R.id.tv_name)).getCurrentTextColor());
        assertEquals("豬扒", first(cate));
    }
}
