/*
 * Logs in, opens the fifth tab, and drives the profile page shown by LastFragment. The tests check
 * each entry's started screen, logout with its confirm dialog, and editing account data. Edited
 * data is checked in three places: the server, the stored current_user preference, and the profile
 * reloaded through the returned result. The tests also check the contact screen's texts.
 */
package com.telnono.weal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.telnono.weal.MainActivity;
import com.telnono.weal.R;
import com.telnono.weal.fragment.LastFragment;
import com.telnono.weal.user.UserGlobal;
import com.telnono.weal.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The profile tab, editing the account data, contacting customer service. */
public class ProfileTest extends AccountTest {

    private MainActivity main;

    /** Logs in and opens the profile tab. */
    private void open() {
        login();
        main = launch(MainActivity.class);
        // layout_e is the fifth tab, the one hosting LastFragment.
        tap(main.findViewById(R.id.layout_e));
    }

    @Test
    public void profileShowsAccountAndOpensEachEntry() {
        open();
        View profile = page(main, LastFragment.class);
        assertEquals("登入賬戶：" + EMAIL, text(profile, R.id.tv_user_name));
        assertEquals("賬號：91234567", text(profile, R.id.tv_user_phone));
        // entries and screens are parallel arrays. Both ll_data and img_edit open
        // EditUserDataActivity.
        int[] entries = {R.id.tv_address, R.id.tv_receiving_records, R.id.tv_my_order, R.id.ll_customer_service,
                R.id.ll_after_sales, R.id.ll_setting, R.id.ll_data, R.id.img_edit, R.id.tv_mine_change_pw};
        String[] screens = {"AddressActivity", "ReceivingRecordsActivity", "OrderActivity", "ContactActivity",
                "AfterSaleTabActivity", "SettingActivity", "EditUserDataActivity", "EditUserDataActivity",
                "ChangePWDActivity"};
        for (int i = 0; i < entries.length; i++) {
            // Each tap's started intent is consumed by started before the next tap, so every
            // assertion sees only that entry's screen.
            tap(profile, entries[i]);
            assertEquals(screens[i], started(main));
        }
    }

    @Test
    public void logoutAsksThenOpensLogin() {
        open();
        tap(page(main, LastFragment.class), R.id.ll_mine_logout);
        assertEquals(List.of("退出登錄？", "取消", "確認"), dialogTexts());
        // Cancel must leave the user logged in. Only confirm logs out, starts LoginActivity and
        // finishes main.
        press("取消");
        assertTrue(UserGlobal.getUserImp().isLogin());
        tap(page(main, LastFragment.class), R.id.ll_mine_logout);
        press("確認");
        assertFalse(UserGlobal.getUserImp().isLogin());
        assertEquals("LoginActivity", started(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void editedDataIsSavedAndReloadsProfile() {
        open();
        tap(page(main, LastFragment.class), R.id.ll_data);
        Activity edit = follow(main);
        View shown = edit.getWindow().getDecorView();
        assertEquals(List.of("陳大文", EMAIL, "91234567"), List.of(text(shown, R.id.et_name),
                text(shown, R.id.et_email), text(shown, R.id.et_phone)));
        type(edit, R.id.et_name, "陳小文");
        type(edit, R.id.et_phone, "61234567");
        tap(edit.findViewById(R.id.tv_btn));
        assertEquals(List.of("編輯資料成功", "確認"), dialogTexts());
        press("確認");
        // 22 is the result code the edit screen sets on success. It is the same code fed back to
        // main below.
        assertEquals(22, shadowOf(edit).getResultCode());
        assertEquals("陳小文", SERVER.customer(EMAIL).name);
        assertEquals("61234567", SERVER.customer(EMAIL).telephone);
        String stored = PreferencesUtil.getString(RuntimeEnvironment.getApplication(), "current_user");
        // The first argument is the failure message, so a failing run prints what was stored.
        assertTrue(stored, stored.contains("陳小文") && stored.contains("61234567"));
        // Delivering the edit screen's result by hand makes main refresh the profile. The phone
        // line then shows 61234567.
        shadowOf(main).receiveResult(edit.getIntent(), 22, shadowOf(edit).getResultIntent());
        settle();
        assertEquals("賬號：61234567", text(page(main, LastFragment.class), R.id.tv_user_phone));
    }

    @Test
    public void contactShowsServiceTexts() {
        open();
        tap(page(main, LastFragment.class), R.id.ll_customer_service);
        View contact = follow(main).getWindow().getDecorView();
        assertEquals(List.of("+852 2345 6789", "訂單查詢：週一至週六 09:00-18:00", "產品查詢：product@shop.example"),
                List.of(text(contact, R.id.tv_phone), text(contact, R.id.tv_order), text(contact, R.id.tv_product)));
    }
}
