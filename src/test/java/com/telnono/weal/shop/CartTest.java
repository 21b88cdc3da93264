/*
 * Robolectric tests for adding products to the cart from the home, category and cart tabs, for
 * changing cart rows, and for placing an order. Each test is built on main() and on page(), which
 * finds a fragment's view, from ShopScreens. After the taps they compare the tab's views with
 * SERVER.cart for user 1. The plus helper taps a row's add button and requires the success dialog,
 * so every call must add one unit.
 */
package com.telnono.weal.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telnono.weal.MainActivity;
import com.telnono.weal.R;
import com.telnono.weal.activity.AddressActivity;
import com.telnono.weal.activity.OrderActivity;
import com.telnono.weal.fragment.FirstFragment;
import com.telnono.weal.fragment.FourFragment;
import com.telnono.weal.fragment.LastFragment;
import com.telnono.weal.fragment.OrderFragment;
import com.telnono.weal.fragment.SecondFragment;
import com.telnono.weal.fragment.ThirdFragment;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.Model;

/** Adding from the lists, the cart tab and placing an order. */
public class CartTest extends ShopScreens {

    private static void plus(View page, int listId, int pos) {
        // Any add that fails to show 成功加入購物車 ends the test at this helper.
        tap(row(page, listId, pos).findViewById(R.id.img_add));
        assertTrue(dialogTexts().contains("成功加入購物車"));
    }

    @Test
    public void plusOnEveryMainListAddsOne() {
        MainActivity m = main();
        View home = page(m, FirstFragment.class);
        plus(home, R.id.rv_recommend, 0);
        plus(home, R.id.rv_hot, 0);
        plus(home, R.id.rv_recommend, 0);
        tap(m.findViewById(R.id.layout_b));
        plus(page(m, SecondFragment.class), R.id.rv_product_list, 0);
        tap(m.findViewById(R.id.layout_c));
        plus(page(m, ThirdFragment.class), R.id.rv_product_list, 0);
        // Five adds make four lines. Recommend row 0 was added twice, so product 2 has quantity 2,
        // and the tab shows 4 rows and 5 items.
        assertEquals(Map.of("2", 2, "1", 1, "23", 1, "3", 1), SERVER.cart("1"));
        View cart = page(m, FourFragment.class);
        tap(m.findViewById(R.id.layout_d));
        assertEquals(4, count(cart, R.id.rv_cart));
        assertEquals("共5件產品", text(cart, R.id.tv_product_num));

        // With product 6 removed on SERVER, adding the second recommend row is refused with 商品不存在,
        // and the cart stays at four lines.
        SERVER.edit(db -> db.products.removeIf(p -> p.product_id.equals("6")));
        tap(m.findViewById(R.id.layout_a));
        tap(row(home, R.id.rv_recommend, 1).findViewById(R.id.img_add));
        assertEquals(List.of("商品不存在", "確認"), dialogTexts());
        assertEquals(4, SERVER.cart("1").size());
    }

    @Test
    public void cartRowsChangeWithTheStandIn() {
        // The cart is seeded with two of product 1 and then one of product 2, so row 0 is product
        // 1 and row 1 is 生菜.
        SERVER.edit(db -> {
            Map<String, Integer> lines = new LinkedHashMap<>();
            lines.put("1", 2);
            lines.put("2", 1);
            db.carts.put("1", lines);
        });
        MainActivity m = main();
        View cart = page(m, FourFragment.class);
        tap(m.findViewById(R.id.layout_d));
        View title = find(cart, "送至：旺角彌敦道 600 號 8 樓 >");
        assertTrue(texts(row(cart, R.id.rv_cart, 1)).containsAll(List.of("生菜", "HK$25.60", "/斤", "HK$32.00/斤", "1")));
        assertEquals("共3件產品", text(cart, R.id.tv_product_num));
        // The total 115.60 is two of product 1 at 45.00 plus one 生菜 at 25.60. One more of product
        // 1 gives 160.60.
        assertEquals("HK$115.60", text(cart, R.id.tv_total_price));

        tap(row(cart, R.id.rv_cart, 0).findViewById(R.id.img_add));
        assertEquals("3", text(row(cart, R.id.rv_cart, 0), R.id.tv_num));
        assertEquals("HK$160.60", text(cart, R.id.tv_total_price));
        tap(row(cart, R.id.rv_cart, 0).findViewById(R.id.img_sub));
        assertEquals("2", text(row(cart, R.id.rv_cart, 0), R.id.tv_num));
        // Going below 1 is refused with a dialog, and SERVER keeps 1=2 and 2=1.
        tap(row(cart, R.id.rv_cart, 1).findViewById(R.id.img_sub));
        assertTrue(dialogTexts().contains("商品數量不能少於1"));
        assertEquals(Map.of("1", 2, "2", 1), SERVER.cart("1"));

        tap(row(cart, R.id.rv_cart, 1).findViewById(R.id.img_del));
        assertTrue(dialogTexts().contains("是否刪除商品？"));
        press("確定");
        assertEquals(Map.of("1", 2), SERVER.cart("1"));
        assertEquals(1, count(cart, R.id.rv_cart));
        assertEquals("共2件產品", text(cart, R.id.tv_product_num));

        assertTrue(texts(row(cart, R.id.rv_hot, 1)).contains("通菜"));
        plus(cart, R.id.rv_hot, 1);
        assertEquals(2, count(cart, R.id.rv_cart));
        // 清空 confirmed with 確定 clears both SERVER and the tab, and the totals drop to 0 items and
        // HK$0.00.
        tap(find(cart, "清空"));
        press("確定");
        assertEquals(Map.of(), SERVER.cart("1"));
        assertEquals(0, count(cart, R.id.rv_cart));
        assertEquals("共0件產品", text(cart, R.id.tv_product_num));
        assertEquals("HK$0.00", text(cart, R.id.tv_total_price));

        // Tapping the parent of the delivery title opens AddressActivity. tv_more moves the pager
        // to page 1.
        tap((View) title.getParent());
        assertEquals(AddressActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        tap(cart, R.id.tv_more);
        assertEquals(1, ((ViewPager) m.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void aCartEmptiedElsewhereEmptiesTheTabOnRefresh() {
        SERVER.edit(db -> db.carts.put("1", new LinkedHashMap<>(Map.of("1", 2))));
        MainActivity m = main();
        View cart = page(m, FourFragment.class);
        tap(m.findViewById(R.id.layout_d));
        assertEquals(1, count(cart, R.id.rv_cart));
        // The cart is emptied on SERVER after the tab has loaded it. Only the pull refresh shows
        // this, and placing an order then reports an empty cart.
        SERVER.edit(db -> db.carts.get("1").clear());
        pull(cart.findViewById(R.id.smartLayout_rootFastLib));
        assertEquals(0, count(cart, R.id.rv_cart));
        tap(cart, R.id.tv_btn);
        assertEquals(List.of("購物車裡沒有商品", "確認"), dialogTexts());
    }

    @Test
    public void placeOrderTurnsTheCartIntoAnUnpaidOrder() {
        MainActivity m = main();
        View cart = page(m, FourFragment.class);
        tap(m.findViewById(R.id.layout_d));
        // Placing an order from an empty cart only shows the dialog.
        tap(cart, R.id.tv_btn);
        assertEquals(List.of("購物車裡沒有商品", "確認"), dialogTexts());
        // Two adds of the first hot product make one line with quantity 2.
        plus(cart, R.id.rv_hot, 0);
        plus(cart, R.id.rv_hot, 0);
        tap(cart, R.id.tv_btn);
        assertTrue(dialogTexts().contains("是否提交訂單"));
        press("確定");
        assertTrue(dialogTexts().contains("已成功提交訂單"));
        assertEquals(0, count(cart, R.id.rv_cart));
        assertEquals("共0件產品", text(cart, R.id.tv_product_num));
        assertEquals(Map.of(), SERVER.cart("1"));
        List<Model.Order> all = SERVER.orders("1");
        // The new order is the last one SERVER holds for user 1, and it is stored with pay 1.
        Model.Order order = all.get(all.size() - 1);
        assertEquals(1, order.pay);
        assertEquals(2, order.lines.get(0).quantity);

        tap(m.findViewById(R.id.layout_e));
        tap(page(m, LastFragment.class), R.id.tv_my_order);
        OrderActivity orders = (OrderActivity) follow(m);
        // Each OrderFragment is identified by its status argument, and only the one with status 1
        // may list the new order number.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof OrderFragment)) continue;
            boolean unpaid = "1".equals(f.requireArguments().getString("status"));
            assertEquals(unpaid, texts(f.getView()).contains("訂單號：" + order.order_no));
        }
    }
}
