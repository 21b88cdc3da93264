/*
 * Covers the settings screen, the version screen and the password-change screen. The fingerprint
 * switch is driven against the device state set by device(). Each outcome is read from the switch,
 * the top_weal preference and toasts. Password changes are checked through dialogs, the password
 * the server holds, and a fresh login.
 */
package com.telnono.weal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.telnono.weal.R;
import com.telnono.weal.activity.ChangePWDActivity;
import com.telnono.weal.activity.SettingActivity;
import com.telnono.weal.activity.VersionActivity;
import com.telnono.weal.user.UserGlobal;
import com.telnono.weal.utils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Settings, version info, changing the password. */
public class SettingsTest extends AccountTest {

    /**
     * The fingerprint flag lives in this application's preferences under top_weal.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private boolean fingerprintOn() {
        return PreferencesUtil.getBoolean(app, "top_weal");
    }

    @Test
    public void fingerprintSwitchChecksDevice() {
        login();
        SettingActivity setting = launch(SettingActivity.class);
        Switch sw = setting.findViewById(R.id.switch_default);
        // Round 0 has no sensor and expects the unsupported toast. Round 1 has a sensor but no
        // enrolled finger and expects the no-fingerprint toast. In both rounds the switch and the
        // preference stay off.
        String[] toasts = {app.getString(R.string.fingerprint_un_support), app.getString(R.string.fingerprint_no)};
        for (int i = 0; i < toasts.length; i++) {
            device(i == 1, 0);
            tap(sw);
            assertEquals(toasts[i], toast());
            assertFalse(sw.isChecked() || fingerprintOn());
        }
        // With a sensor and one enrolled finger the switch turns on and sets the preference. A
        // second tap clears both.
        device(true, 1);
        tap(sw);
        assertTrue(sw.isChecked() && fingerprintOn());
        tap(sw);
        assertFalse(sw.isChecked() || fingerprintOn());
    }

    @Test
    public void settingsOpenVersionAndChangePassword() {
        login();
        SettingActivity setting = launch(SettingActivity.class);
        tap(setting.findViewById(R.id.ll_version));
        assertEquals("VersionActivity", started(setting));
        tap(setting.findViewById(R.id.ll_change_pw));
        assertEquals("ChangePWDActivity", started(setting));
    }

    @Test
    public void versionComparesInstalledWithLatest() {
        // Launched without a login. The installed 1.0.0 equals the latest version, so the screen
        // only toasts and stays open.
        VersionActivity version = launch(VersionActivity.class);
        View shown = version.getWindow().getDecorView();
        assertEquals(List.of("當前版本：1.0.0", "1.0.0", "首個版本。"), List.of(text(shown, R.id.version_name),
                text(shown, R.id.tv_version_no), text(shown, R.id.tv_data)));
        assertEquals("已是最新版本", toast());
        assertFalse(version.isFinishing());

        // Lowering the installed versionName through Robolectric's package manager makes the
        // server's 1.0.0 newer. Tapping the version row then offers the update dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.5";
        tap(version.findViewById(R.id.ll_version));
        assertEquals(List.of("首個版本。", "取消", "更新"), dialogTexts());
        press("更新");
        Intent download = shadowOf(version).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Pressing update opens the download address in a view intent and finishes the screen.
        assertEquals("https://www.shop.example/download/weal.apk", download.getDataString());
        assertTrue(version.isFinishing());
    }

    private static void change(ChangePWDActivity screen, String old, String pw, String again) {
        type(screen, R.id.pwd_old, old);
        type(screen, R.id.pwd_new, pw);
        type(screen, R.id.pwd_again, again);
        tap(screen.findViewById(R.id.tv_btn));
    }

    @Test
    public void changePasswordChecksFields() {
        login();
        ChangePWDActivity screen = launch(ChangePWDActivity.class);
        // Each row holds the old, new and repeated password and the dialog expected. In each row
        // the fields that precede the failing check are valid, and the 7-letter row sits just
        // under the 8-character minimum. The last row passes every local check, so the wrong old
        // password is rejected by the server.
        String[][] cases = {
                {"", "abcdefgh", "abcdefgh", "舊密碼輸入不能為空"},
                {PASSWORD, "", "abcdefgh", "新密碼輸入不能為空"},
                {PASSWORD, "abcdefg", "abcdefg", "新密碼長度不能小於8位數"},
                {PASSWORD, "abcdefgh", "", "確認密碼不能為空"},
                {PASSWORD, "abcdefgh", "abcdefgx", "新密碼與確認密碼不一致，請重新輸入"},
                {"654321", "abcdefgh", "abcdefgh", "舊密碼錯誤"}};
        for (String[] c : cases) {
            change(screen, c[0], c[1], c[2]);
            assertEquals(List.of(c[3], "確認"), dialogTexts());
        }
        // None of the failed attempts changed the password the server holds, and none of them
        // started a screen.
        assertEquals(PASSWORD, SERVER.customer(EMAIL).password);
        assertNull(started(screen));
    }

    @Test
    public void changedPasswordLogsOutAndThenLogsIn() {
        login();
        // The flag is turned on first so the test can see a successful change clear it along with
        // the login.
        PreferencesUtil.putBoolean(app, "top_weal", true);
        ChangePWDActivity screen = launch(ChangePWDActivity.class);
        change(screen, PASSWORD, "abcdefgh", "abcdefgh");
        assertEquals(List.of("修改成功", "確認"), dialogTexts());
        press("確認");
        assertFalse(UserGlobal.getUserImp().isLogin() || fingerprintOn());
        assertEquals("LoginActivity", started(screen));
        assertTrue(screen.isFinishing());
        assertEquals("MainActivity", started(logInAs("abcdefgh")));
    }
}
