/*
 * Robolectric tests for the order tabs and the receiving records screen, run against SERVER after
 * login(). They check which orders each tab lists and that a long order's product list expands
 * with ll_down and collapses again. They also check that order again asks first, and on yes fills
 * the server cart, closes the screen and brings MainActivity to its cart tab. Finally they check
 * that the receiving records list pages, asks for a failed page again, and empties on a pull once
 * SERVER holds no orders. Two small helpers read a tab's title and switch tabs by tapping the tab
 * view itself.
 */
package com.telnono.weal.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telnono.weal.MainActivity;
import com.telnono.weal.R;
import com.telnono.weal.ShopTest;
import com.telnono.weal.activity.OrderActivity;
import com.telnono.weal.activity.ReceivingRecordsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The order tabs and the receiving records, with order again. */
public class OrdersTest extends ShopTest {

    @Test
    public void orderTabsListTheirOrders_longOrderExpandsAndCollapses() {
        login();
        sevenNewerOrders();
        OrderActivity orders = launch(OrderActivity.class);
        assertEquals("待支付", tab(orders, 0));
        assertEquals("已支付", tab(orders, 1));
        List<String> unpaid = texts(row(list(orders, 0), R.id.rv, 0));
        assertTrue(unpaid.contains("訂單號：202402030004"));
        assertTrue(unpaid.contains("1.橙"));
        // The unpaid tab lists a single order, 202402030004.
        assertEquals(1, list(orders, 0).getAdapter().getItemCount());

        showTab(orders, 1);
        assertEquals(10, list(orders, 1).getAdapter().getItemCount());
        // each row keeps its own products
        assertTrue(texts(row(list(orders, 1), R.id.rv, 9)).contains("3.豬扒"));
        assertTrue(texts(row(list(orders, 1), R.id.rv, 8)).contains("2.生菜"));
        assertEquals(3, products(row(list(orders, 1), R.id.rv, 9)));
        assertEquals(2, products(row(list(orders, 1), R.id.rv, 8)));
        // Row 8 holds two products, too few to expand, so its arrow is INVISIBLE. Row 7 keeps the
        // arrow and stops after its fifth product.
        assertEquals(View.INVISIBLE, row(list(orders, 1), R.id.rv, 8).findViewById(R.id.img_down).getVisibility());
        View longOrder = row(list(orders, 1), R.id.rv, 7);
        List<String> shown = texts(longOrder);
        assertTrue(shown.contains("訂單號：202402010003"));
        assertTrue(shown.contains("5.莧菜"));
        assertFalse(shown.contains("6.油麥菜"));
        assertTrue(shown.contains("已完成"));
        assertEquals(View.VISIBLE, longOrder.findViewById(R.id.img_down).getVisibility());

        // One tap on ll_down shows the seventh product, and a second tap cuts the list back to the
        // fifth.
        longOrder.findViewById(R.id.ll_down).performClick();
        settle();
        assertTrue(texts(longOrder).contains("7.椰菜"));
        longOrder.findViewById(R.id.ll_down).performClick();
        settle();
        assertFalse(texts(longOrder).contains("6.油麥菜"));
        assertTrue(texts(longOrder).contains("5.莧菜"));
    }

    @Test
    public void orderAgainAfterConfirm_fillsCartAndShowsCartTab() {
        login();
        // MainActivity is launched first so that it exists to be brought to the cart tab when
        // order again finishes the order screen.
        MainActivity main = launch(MainActivity.class);
        OrderActivity orders = launch(OrderActivity.class);
        showTab(orders, 1);
        View rowView = row(list(orders, 1), R.id.rv, 1);
        rowView.findViewById(R.id.rl_again).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogTexts().contains("是否再來一單？"));
        // The negative button leaves the server cart empty and the order screen open.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(SERVER.cart("1").isEmpty());
        assertFalse(orders.isFinishing());

        rowView.findViewById(R.id.rl_again).performClick();
        // Confirming copies row 1's order into the cart as three of product 1 and two of product
        // 2, then finishes the order screen. MainActivity then shows page 3, with tv_tab_d in
        // page_white and the cart fragment listing 菠菜.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Map.of("1", 3, "2", 2), SERVER.cart("1"));
        assertTrue(orders.isFinishing());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(main.getColor(R.color.page_white), ((TextView) main.findViewById(R.id.tv_tab_d)).getCurrentTextColor());
        View cart = main.getSupportFragmentManager().getFragments().get(3).getView();
        assertTrue(texts(cart).contains("菠菜"));
    }

    @Test
    public void receivingRecordTabs_longOrderExpands_onlyReceivedOnesOrderAgain() {
        login();
        sevenNewerOrders();
        ReceivingRecordsActivity records = launch(ReceivingRecordsActivity.class);
        assertEquals("待收貨", tab(records, 0));
        assertEquals("已收貨", tab(records, 1));
        assertEquals(10, list(records, 0).getAdapter().getItemCount());
        View longOrder = row(list(records, 0), R.id.rv, 8);
        longOrder.findViewById(R.id.ll_down).performClick();
        settle();
        assertTrue(texts(longOrder).contains("7.椰菜"));
        View toReceive = row(list(records, 0), R.id.rv, 9);
        List<String> shown = texts(toReceive);
        assertTrue(shown.contains("訂單號：202401050001"));
        assertTrue(shown.contains("已發貨"));
        assertTrue(shown.contains("2024-01-06"));
        assertTrue(shown.contains("1.菠菜"));
        // A row still waiting to be received hides its order again button. Here only the received
        // tab offers it.
        assertEquals(View.GONE, toReceive.findViewById(R.id.rl_again).getVisibility());

        showTab(records, 1);
        assertEquals(1, list(records, 1).getAdapter().getItemCount());
        View received = row(list(records, 1), R.id.rv, 0);
        assertTrue(texts(received).contains("訂單號：202312200002"));
        received.findViewById(R.id.rl_again).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Order 202312200002 fills the cart with five of product 25, four of product 29 and one of
        // product 34.
        assertEquals(Map.of("25", 5, "29", 4, "34", 1), SERVER.cart("1"));
        assertTrue(records.isFinishing());
    }

    @Test
    public void receivingRecords_aFailedPageIsAskedAgain_anEmptyRefreshClears() {
        login();
        // twenty more rows of order 1, so that the list has a second page of three
        SERVER.edit(db -> db.orders.addAll(Collections.nCopies(20, db.orders.get(0))));
        ReceivingRecordsActivity records = launch(ReceivingRecordsActivity.class);
        RecyclerView toReceive = list(records, 0);
        // The twenty copies plus the three rows the tab held before make 23, so the second page
        // holds 3.
        assertEquals(20, toReceive.getAdapter().getItemCount());
        offline(() -> toEnd(toReceive, R.id.rv));
        assertEquals(20, toReceive.getAdapter().getItemCount());
        toEnd(toReceive, R.id.rv);
        assertEquals(23, toReceive.getAdapter().getItemCount());

        // With every order removed, the list goes back to the top and its parent layout is pulled.
        // The empty answer must clear the old 23 rows and show tv_not_data, which is found beside
        // that layout.
        SERVER.edit(db -> db.orders.clear());
        toReceive.scrollToPosition(0);
        settle();
        View layout = (View) toReceive.getParent();
        pull(layout);
        assertEquals(0, toReceive.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, ((View) layout.getParent()).findViewById(R.id.tv_not_data).getVisibility());
    }

    private static String tab(Activity a, int i) {
        return ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(i).getText().toString();
    }

    private static void showTab(Activity a, int i) {
        ((ViewGroup) ((TabLayout) a.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(i).performClick();
        settle();
        assertEquals(i, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
