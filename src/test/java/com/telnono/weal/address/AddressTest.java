package com.telnono.weal.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.telnono.weal.MainActivity;
import com.telnono.weal.R;
import com.telnono.weal.ShopTest;
import com.telnono.weal.activity.AddressActivity;
import com.telnono.weal.activity.NewAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import shopserver.Model.Address;

/** Job 18: the address list, adding and editing an address, deleting it. */
public class AddressTest extends ShopTest {

    @Test
    public void addDefaultAddressFromCart_listAndCartShowIt() {
        login();
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.layout_d).performClick();
        settle();
        View cart = main.getSupportFragmentManager().getFragments().get(3).getView();
        assertTrue(texts(cart).contains("送至：旺角彌敦道 600 號 8 樓 >"));
        ((ViewGroup) bar(cart)).getChildAt(1).performClick();
        Intent toList = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<AddressActivity> list = open(AddressActivity.class, toList);
        assertEquals(View.VISIBLE, row(list.get(), 0).findViewById(R.id.img_mr).getVisibility());

        ((ViewGroup) bar(list.get().getWindow().getDecorView())).getChildAt(2).performClick();
        NewAddressActivity add = (NewAddressActivity) follow(list.get());
        type(add, R.id.et_name, "李小明");
        type(add, R.id.et_phone, "61234567");
        pick(add, R.id.tv_zone, 2);
        type(add, R.id.et_address, "沙田正街 1 號");
        ((Switch) add.findViewById(R.id.switch_default)).setChecked(true);
        add.findViewById(R.id.tv_save).performClick();
        settle();
        assertTrue(add.isFinishing());
        List<Address> saved = SERVER.addresses("1");
        assertEquals(2, saved.size());
        assertEquals(0, saved.get(0).defaultX);
        assertEquals(1, saved.get(1).defaultX);
        assertEquals("3", saved.get(1).zone_id);

        list.pause().resume();
        settle();
        assertEquals(View.GONE, row(list.get(), 0).findViewById(R.id.img_mr).getVisibility());
        assertTrue(texts(row(list.get(), 1)).contains("新界沙田正街 1 號"));
        assertEquals(View.VISIBLE, row(list.get(), 1).findViewById(R.id.img_mr).getVisibility());
        list.get().onBackPressed();
        shadowOf(main).receiveResult(toList, Activity.RESULT_CANCELED, null);
        settle();
        assertTrue(texts(cart).contains("送至：沙田正街 1 號 >"));
    }

    @Test
    public void emptyFieldsToastInOrder() {
        login();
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
        assertEquals(1, SERVER.addresses("1").size());
    }

    @Test
    public void editPrefilledThenDelete_listShowsNoData() {
        login();
        ActivityController<AddressActivity> list = open(AddressActivity.class, new Intent());
        row(list.get(), 0).findViewById(R.id.img_editor).performClick();
        NewAddressActivity edit = (NewAddressActivity) follow(list.get());
        assertTrue(texts(edit.getWindow().getDecorView()).contains("編輯地址"));
        assertEquals("陳大文", text(edit, R.id.et_name));
        assertEquals("91234567", text(edit, R.id.et_phone));
        assertEquals("九龍", text(edit, R.id.tv_zone));
        assertEquals("旺角彌敦道 600 號 8 樓", text(edit, R.id.et_address));
        assertTrue(((Switch) edit.findViewById(R.id.switch_default)).isChecked());
        type(edit, R.id.et_address, "旺角彌敦道 700 號");
        edit.findViewById(R.id.tv_save).performClick();
        settle();
        assertTrue(edit.isFinishing());
        assertEquals("旺角彌敦道 700 號", SERVER.addresses("1").get(0).address);

        list.pause().resume();
        settle();
        assertTrue(texts(row(list.get(), 0)).contains("九龍旺角彌敦道 700 號"));
        row(list.get(), 0).findViewById(R.id.img_editor).performClick();
        edit = (NewAddressActivity) follow(list.get());
        edit.findViewById(R.id.tv_delete).performClick();
        settle();
        assertTrue(edit.isFinishing());
        assertTrue(SERVER.addresses("1").isEmpty());
        list.pause().resume();
        settle();
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(0, ((RecyclerView) list.get().findViewById(R.id.rv_contentFastLib)).getAdapter().getItemCount());
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup();
        settle();
        return c;
    }

    private static TitleBarView bar(View root) {
        if (root instanceof TitleBarView) return (TitleBarView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TitleBarView found = bar(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View row(Activity a, int i) {
        return ((RecyclerView) a.findViewById(R.id.rv_contentFastLib)).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps 保存 (a second tap within 1 s is ignored) and checks the toast. */
    private static void save(Activity a, String toast) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.findViewById(R.id.tv_save).performClick();
        settle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
