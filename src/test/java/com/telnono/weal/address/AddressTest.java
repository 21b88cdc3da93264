/*
 * Tests the address list, the new/edit address screen and the cart's delivery line against the
 * addresses SERVER keeps for user "1". The seeded state is one default address. Screens started
 * for a result get their result fed back by hand, and a returning list is refreshed through
 * resume. Each change is checked both on the server and in the rows shown.
 */
package com.telnono.weal.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.telnono.weal.MainActivity;
import com.telnono.weal.R;
import com.telnono.weal.ShopTest;
import com.telnono.weal.activity.AddressActivity;
import com.telnono.weal.activity.NewAddressActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import shopserver.Model.Address;

/** The address list, adding and editing an address, deleting it. */
public class AddressTest extends ShopTest {

    @Test
    public void addDefaultAddressFromCart_listAndCartShowIt() {
        login();
        MainActivity main = launch(MainActivity.class);
        // layout_d is the fourth tab, and fragment index 3 is taken as that tab's cart page.
        main.findViewById(R.id.layout_d).performClick();
        settle();
        View cart = main.getSupportFragmentManager().getFragments().get(3).getView();
        assertTrue(texts(cart).contains("送至：旺角彌敦道 600 號 8 樓 >"));
        bar(cart).getChildAt(1).performClick();
        // The intent is kept so the list's cancel result can later be fed back to main with the
        // same request.
        Intent toList = shadowOf(main).getNextStartedActivityForResult().intent;
        AddressActivity list = launch(AddressActivity.class, toList);
        View shown = list.getWindow().getDecorView();
        assertEquals(View.VISIBLE, row(shown, R.id.rv_contentFastLib, 0).findViewById(R.id.img_mr).getVisibility());

        bar(shown).getChildAt(2).performClick();
        NewAddressActivity add = (NewAddressActivity) follow(list);
        type(add, R.id.et_name, "李小明");
        type(add, R.id.et_phone, "61234567");
        // Zone option index 2 is stored as zone_id "3", as asserted below.
        pick(add, R.id.tv_zone, 2);
        type(add, R.id.et_address, "沙田正街 1 號");
        ((Switch) add.findViewById(R.id.switch_default)).setChecked(true);
        add.findViewById(R.id.tv_save).performClick();
        settle();
        assertTrue(add.isFinishing());
        List<Address> saved = SERVER.addresses("1");
        assertEquals(2, saved.size());
        // Saving a new default clears the old one. The old row gets defaultX 0 and the new row
        // gets 1.
        assertEquals(0, saved.get(0).defaultX);
        assertEquals(1, saved.get(1).defaultX);
        assertEquals("3", saved.get(1).zone_id);

        resume(list);
        assertEquals(View.GONE, row(shown, R.id.rv_contentFastLib, 0).findViewById(R.id.img_mr).getVisibility());
        // A list row shows the zone name directly followed by the street address.
        assertTrue(texts(row(shown, R.id.rv_contentFastLib, 1)).contains("新界沙田正街 1 號"));
        assertEquals(View.VISIBLE, row(shown, R.id.rv_contentFastLib, 1).findViewById(R.id.img_mr).getVisibility());
        list.onBackPressed();
        // This passes RESULT_CANCELED with no data, as the back press does. The cart still shows
        // the new default, so it takes the address from its own reload rather than from the
        // result.
        shadowOf(main).receiveResult(toList, Activity.RESULT_CANCELED, null);
        settle();
        assertTrue(texts(cart).contains("送至：沙田正街 1 號 >"));
    }

    @Test
    public void emptyFieldsToastInOrder() {
        login();
        // The "1" type extra opens the screen for a new address. It shows the add heading and
        // hides delete.
        NewAddressActivity add = launch(NewAddressActivity.class, new Intent().putExtra("type", "1"));
        assertTrue(texts(add.getWindow().getDecorView()).contains("新增地址"));
        assertEquals(View.GONE, add.findViewById(R.id.tv_delete).getVisibility());
        save(add, "請輸入收貨人");
        type(add, R.id.et_name, "李小明");
        save(add, "請輸入聯繫電話");
        type(add, R.id.et_phone, "61234567");
        save(add, "請選擇地區");
        pick(add, R.id.tv_zone, 0);
        save(add, "請輸入詳細地址");
        // None of the incomplete saves reached the server, which still holds only the seeded
        // address.
        assertEquals(1, SERVER.addresses("1").size());
    }

    @Test
    public void editPrefilledThenDelete_listShowsNoData() {
        login();
        AddressActivity list = launch(AddressActivity.class);
        View shown = list.getWindow().getDecorView();
        row(shown, R.id.rv_contentFastLib, 0).findViewById(R.id.img_editor).performClick();
        NewAddressActivity edit = (NewAddressActivity) follow(list);
        View fields = edit.getWindow().getDecorView();
        assertTrue(texts(fields).contains("編輯地址"));
        assertEquals("陳大文", text(fields, R.id.et_name));
        assertEquals("91234567", text(fields, R.id.et_phone));
        assertEquals("九龍", text(fields, R.id.tv_zone));
        assertEquals("旺角彌敦道 600 號 8 樓", text(fields, R.id.et_address));
        assertTrue(((Switch) edit.findViewById(R.id.switch_default)).isChecked());
        type(edit, R.id.et_address, "旺角彌敦道 700 號");
        edit.findViewById(R.id.tv_save).performClick();
        settle();
        assertTrue(edit.isFinishing());
        // The edit updated the existing row 0 in place rather than adding a second address.
        assertEquals("旺角彌敦道 700 號", SERVER.addresses("1").get(0).address);

        resume(list);
        assertTrue(texts(row(shown, R.id.rv_contentFastLib, 0)).contains("九龍旺角彌敦道 700 號"));
        row(shown, R.id.rv_contentFastLib, 0).findViewById(R.id.img_editor).performClick();
        edit = (NewAddressActivity) follow(list);
        edit.findViewById(R.id.tv_delete).performClick();
        settle();
        assertTrue(edit.isFinishing());
        assertTrue(SERVER.addresses("1").isEmpty());
        resume(list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_no_data).getVisibility());
        // After the delete, the empty view shows and the adapter holds zero rows.
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rv_contentFastLib)).getAdapter().getItemCount());
    }

    /** Taps 保存 (a second tap within 1 s is ignored) and checks the toast. */
    private static void save(Activity a, String toast) {
        // Idling one second first keeps this tap from being dropped by the screen's one-second
        // double-tap guard after the previous save.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.findViewById(R.id.tv_save).performClick();
        settle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
