/*
 * Checks MainActivity's home page (FirstFragment): its product sections, where its taps lead, and
 * when it reloads. Each test starts from main(), which logs in and launches MainActivity, then
 * reads fragment views through page(...) and acts on them with tap, row and pull. Any server data
 * a test needs is changed through SERVER.edit before main() runs.
 */
package com.telnono.weal.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telnono.weal.MainActivity;
import com.telnono.weal.R;
import com.telnono.weal.activity.MessageActivity;
import com.telnono.weal.activity.SearchHistoryActivity;
import com.telnono.weal.fragment.FirstFragment;
import com.telnono.weal.fragment.SecondFragment;
import com.telnono.weal.fragment.ThirdFragment;

import org.junit.Test;

import java.util.List;

/** The home page. */
public class HomeTest extends ShopScreens {

    @Test
    public void sectionsFillAndLeadToTheirCategory() {
        MainActivity m = main();
        View home = page(m, FirstFragment.class);
        assertTrue(texts(home).containsAll(List.of("蔬菜", "水果", "肉類", "新品上架", "牛腩", "特價優惠", "生菜",
                "熱賣商品", "菠菜")));
        // cate is taken before the tap and read after both switches below: row 2 of rv_tab puts
        // the ViewPager on item 1, colours tab B page_white, and fills the category list with two
        // products, starting with 豬扒.
        View cate = page(m, SecondFragment.class);
        tap(row(home, R.id.rv_tab, 2));
        assertEquals(1, ((ViewPager) m.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(m.getColor(R.color.page_white), ((TextView) m.findViewById(R.id.tv_tab_b)).getCurrentTextColor());
        assertEquals(2, count(cate, R.id.rv_product_list));
        assertTrue(texts(row(cate, R.id.rv_product_list, 0)).contains("豬扒"));
        // Back on tab A, the new-arrivals more link also lands on item 1, but this time 西生菜 comes
        // first, so each entry point picks its own category.
        tap(m.findViewById(R.id.layout_a));
        tap(home, R.id.tv_more_new);
        assertEquals(1, ((ViewPager) m.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(texts(row(cate, R.id.rv_product_list, 0)).contains("西生菜"));

        tap(home, R.id.et_search);
        assertEquals(SearchHistoryActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        tap(home, R.id.img_search);
        assertEquals(MessageActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptySectionHidesItsTitleRow() {
        // The edit comes before main(), so the first load already has no categories and no hot
        // products: both titled rows go GONE while the new and special sections keep their titles.
        SERVER.edit(db -> {
            db.categories.clear();
            db.products.forEach(p -> p.hot = false);
        });
        View home = page(main(), FirstFragment.class);
        assertEquals(View.GONE, home.findViewById(R.id.ll_title_1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_title_2).getVisibility());
        assertTrue(texts(home).containsAll(List.of("新品上架", "特價優惠")));
    }

    @Test
    public void pullToRefreshReloads() {
        MainActivity m = main();
        View home = page(m, FirstFragment.class);
        // Row 0 of the hot list starts liked. Un-wishing row 1 on the wishlist tab leaves home's
        // heart unchanged until the pull, which then shows not_like.
        assertEquals(R.mipmap.like, icon(row(home, R.id.rv_hot, 0), R.id.img_like));
        View wished = page(m, ThirdFragment.class);
        tap(m.findViewById(R.id.layout_c));
        tap(row(wished, R.id.rv_product_list, 1).findViewById(R.id.img_like));
        tap(m.findViewById(R.id.layout_a));
        assertEquals(R.mipmap.like, icon(row(home, R.id.rv_hot, 0), R.id.img_like));
        pull(home.findViewById(R.id.smartLayout_rootFastLib));
        assertEquals(R.mipmap.not_like, icon(row(home, R.id.rv_hot, 0), R.id.img_like));
    }
}
