/*
 * Drives the registration and forgotten-password screens against the shared SERVER. Each required
 * field is checked by tapping submit once per field, with one more field filled on each round, and
 * reading the toast. A second pass then checks what the server recorded and which dialog answered.
 */
package com.telnono.weal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telnono.weal.R;
import com.telnono.weal.activity.ForgotPWActivity;
import com.telnono.weal.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import shopserver.Model.Customer;

/** Applying as a purchaser, resetting a forgotten password. */
public class ApplyResetTest extends AccountTest {

    @Test
    public void applicationChecksFieldsAndReturnsEmailToLogin() {
        LoginActivity login = launch(LoginActivity.class);
        tap(login.findViewById(R.id.tv_regist));
        Activity regist = follow(login);
        int[] fields = {R.id.et_name_company, R.id.et_name, R.id.et_phone, R.id.et_email};
        String[] toasts = {"請輸入公司名", "請輸入姓名", "請輸入電話", "請輸入電郵"};
        String[] values = {"新記食品", "李小明", "98765432", EMAIL};
        // Round i has only fields 0 to i-1 filled, so the toast names field i. For example, round
        // 0 has every field empty and expects the company-name toast.
        for (int i = 0; i < fields.length; i++) {
            tap(regist.findViewById(R.id.tv_btn));
            assertEquals(toasts[i], toast());
            type(regist, fields[i], values[i]);
        }
        // All four fields are filled now, but the email is the seeded account's. The server
        // answers with an already-registered dialog and records nothing.
        tap(regist.findViewById(R.id.tv_btn));
        assertEquals("此電郵已註冊", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, SERVER.registrations().size());

        type(regist, R.id.et_email, "new@example.com");
        tap(regist.findViewById(R.id.tv_btn));
        // Index 0 is the new application, because the list was asserted empty just before.
        Customer applied = SERVER.registrations().get(0);
        assertEquals(List.of("新記食品", "李小明", "98765432", "new@example.com"),
                List.of(applied.company, applied.name, applied.telephone, applied.email));
        assertTrue(regist.isFinishing());
        // Robolectric does not deliver results by itself. This hands the finished screen's result
        // to login, which puts the applied email into the user field.
        shadowOf(login).receiveResult(regist.getIntent(), shadowOf(regist).getResultCode(), shadowOf(regist).getResultIntent());
        assertEquals("new@example.com", ((TextView) login.findViewById(R.id.et_user)).getText().toString());
    }

    @Test
    public void forgottenPasswordIsResetWithEmailedCode() {
        ForgotPWActivity forgot = launch(ForgotPWActivity.class);
        tap(forgot.findViewById(R.id.tv_getCode));
        assertEquals("請輸入郵箱地址", toast());
        // The code and new-password section stays hidden until a code has been sent successfully.
        assertEquals(View.GONE, forgot.findViewById(R.id.ll_ps).getVisibility());
        type(forgot, R.id.et_email, "nobody@example.com");
        tap(forgot.findViewById(R.id.tv_getCode));
        assertEquals("驗證碼發送失敗", toast());
        type(forgot, R.id.et_email, EMAIL);
        tap(forgot.findViewById(R.id.tv_getCode));
        assertEquals(List.of("驗證碼已發送，請查收郵件", "確認"), dialogTexts());
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.ll_ps).getVisibility());

        int[] fields = {R.id.et_code, R.id.et_new_pw, R.id.et_new_pw_again};
        String[] toasts = {"請輸入驗證碼", "請輸入新密碼", "請再次輸入新密碼"};
        // Prefixing "x" to the code the server last sent makes a code that cannot match. The first
        // full submit therefore reaches the server's wrong-code reply.
        String[] values = {"x" + SERVER.lastCode(), "abcdefgh", "abcdefgh"};
        for (int i = 0; i < fields.length; i++) {
            tap(forgot.findViewById(R.id.tv_btn));
            assertEquals(toasts[i], toast());
            type(forgot, fields[i], values[i]);
        }
        tap(forgot.findViewById(R.id.tv_btn));
        assertEquals(List.of("驗證碼錯誤", "確認"), dialogTexts());

        type(forgot, R.id.et_code, SERVER.lastCode());
        tap(forgot.findViewById(R.id.tv_btn));
        assertEquals(List.of("修改成功，請重新登錄", "確認"), dialogTexts());
        press("確認");
        assertTrue(forgot.isFinishing());
        // Logging in with the new password reaches MainActivity, which shows the server kept the
        // reset.
        assertEquals("MainActivity", started(logInAs("abcdefgh")));
    }
}
