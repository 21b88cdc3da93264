/*
 * Checks the product detail screen: what it loads, the quantity controls and their limits, adding
 * to the cart on the server, and the bottom bar's jump to the cart tab. The first test reaches the
 * screen from row 0 of the home hot list. The others launch ProductDetailActivity directly with a
 * product_id extra after login(). Results are read from tv_num, tv_product_num, tv_total_price and
 * SERVER.cart("1").
 */
package com.telnono.weal.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telnono.weal.MainActivity;
import com.telnono.weal.R;
import com.telnono.weal.activity.ProductDetailActivity;
import com.telnono.weal.fragment.FirstFragment;
import com.telnono.weal.fragment.FourFragment;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Product detail. */
public class ProductTest extends ShopScreens {

    @Test
    public void detailLoadsAddsToCartAndLeadsToTheCartTab() {
        MainActivity m = main();
        tap(row(page(m, FirstFragment.class), R.id.rv_hot, 0));
        Activity detail = follow(m);
        View shown = detail.getWindow().getDecorView();
        assertTrue(texts(shown).containsAll(List.of("產品詳情", "菠菜", "HK$45.00", "/斤",
                "型號：M-001", "庫存信息：12", "1", "共1件產品", "HK$45.00")));
        assertEquals("商品描述：\n\n新鮮菠菜，每日由農場直送。", text(shown, R.id.tv_text).trim());
        // One add takes the count from 1 to 2 and the total to 2 × 45.00 = 90.00. tv_btn then puts
        // that quantity of product 1 in the cart.
        tap(detail.findViewById(R.id.img_add));
        assertEquals("共2件產品", text(shown, R.id.tv_product_num));
        assertEquals("HK$90.00", text(shown, R.id.tv_total_price));
        tap(detail.findViewById(R.id.tv_btn));
        assertTrue(dialogTexts().contains("成功加入購物車"));
        assertEquals(Map.of("1", 2), SERVER.cart("1"));

        // Child 2 of the bottom bar closes the detail screen and leaves MainActivity on ViewPager
        // item 3 with tab D highlighted. That page then shows the 2 items.
        tap(bar(shown).getChildAt(2));
        assertTrue(detail.isFinishing());
        assertEquals(3, ((ViewPager) m.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(m.getColor(R.color.page_white), ((TextView) m.findViewById(R.id.tv_tab_d)).getCurrentTextColor());
        assertTrue(texts(page(m, FourFragment.class)).contains("共2件產品"));
    }

    @Test
    public void quantityStaysWithinOneAndTheStock() {
        login();
        View detail = launch(ProductDetailActivity.class, new Intent().putExtra("product_id", "13")).getWindow().getDecorView();
        // Six adds from 1 would reach 7, but the count stops at 6 with the stock warning. 234.00 /
        // 6 gives a unit price of 39.00, so one minus brings 5 × 39.00 = 195.00, and 5 goes to the
        // cart.
        tap(detail.findViewById(R.id.img_sub));
        assertTrue(dialogTexts().contains("商品數量不能少於1"));
        for (int i = 0; i < 6; i++) tap(detail.findViewById(R.id.img_add));
        assertTrue(dialogTexts().contains("庫存不足"));
        assertEquals("6", text(detail, R.id.tv_num));
        assertEquals("HK$234.00", text(detail, R.id.tv_total_price));
        tap(detail.findViewById(R.id.img_sub));
        assertEquals("共5件產品", text(detail, R.id.tv_product_num));
        assertEquals("HK$195.00", text(detail, R.id.tv_total_price));
        tap(detail.findViewById(R.id.tv_btn));
        assertEquals(Map.of("13", 5), SERVER.cart("1"));
    }

    @Test
    public void plusAndMinusWaitForALoadedProduct() {
        login();
        // The test expects no product to load for id 999, and a plus tap must then leave the count
        // at its first value, 1.
        View detail = launch(ProductDetailActivity.class, new Intent().putExtra("product_id", "999")).getWindow().getDecorView();
        tap(detail.findViewById(R.id.img_add));
        assertEquals("1", text(detail, R.id.tv_num));
    }
}
