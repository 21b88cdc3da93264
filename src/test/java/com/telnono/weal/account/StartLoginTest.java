/*
 * Checks the splash, password login and fingerprint login. The splash must wait its full time
 * before opening a screen, and that screen depends on whether a login is kept. Fingerprint login
 * works only after the settings switch was turned on while logged in. The device's fingerprint
 * results are driven through Robolectric's fingerprint shadow.
 */
package com.telnono.weal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telnono.weal.R;
import com.telnono.weal.activity.GuideActivity;
import com.telnono.weal.activity.LoginActivity;
import com.telnono.weal.activity.SettingActivity;
import com.telnono.weal.user.UserGlobal;
import com.telnono.weal.widget.FingerprintDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.List;

/** The start, logging in with the password and with a fingerprint. */
public class StartLoginTest extends AccountTest {

    /** The screen the splash opens after its two seconds. */
    private static String afterSplash() {
        GuideActivity guide = launch(GuideActivity.class);
        pass(1);
        // Nothing has started after one second, so the splash does not leave early.
        assertNull(started(guide));
        pass(1);
        assertTrue(guide.isFinishing());
        return started(guide);
    }

    @Test
    public void startOpensLoginWhenLoggedOut() {
        assertEquals("LoginActivity", afterSplash());
    }

    @Test
    public void loginChecksFieldsAndShowsServerMessage() {
        LoginActivity login = launch(LoginActivity.class);
        tap(login.findViewById(R.id.tv_login));
        assertEquals(List.of("請輸入賬戶", "確認"), dialogTexts());
        type(login, R.id.et_user, EMAIL);
        tap(login.findViewById(R.id.tv_login));
        assertEquals(List.of("請輸入密碼", "確認"), dialogTexts());
        type(login, R.id.et_password, "654321");
        tap(login.findViewById(R.id.tv_login));
        // Both fields pass the local checks here, so this message is the server's reply to the
        // wrong password.
        assertEquals(List.of("電郵或密碼錯誤", "確認"), dialogTexts());
        assertFalse(UserGlobal.getUserImp().isLogin());
        assertNull(started(login));
    }

    @Test
    public void loginReachesMainAndIsKept() {
        LoginActivity login = logInAs(PASSWORD);
        assertEquals("登入成功", toast());
        assertEquals("MainActivity", started(login));
        assertTrue(login.isFinishing());
        // A fresh splash now goes straight to MainActivity, so the login outlives the login
        // screen.
        assertEquals("MainActivity", afterSplash());
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() throws InterruptedException {
        LoginActivity login = launch(LoginActivity.class);
        back(login);
        assertEquals("再次點擊退出程序", toast());
        Thread.sleep(3100); // the screen reads the wall clock
        // The first press has expired after 3.1 s. This press only shows the toast again, and the
        // next one within the window finishes the screen.
        back(login);
        assertFalse(login.isFinishing());
        back(login);
        assertTrue(login.isFinishing());
    }

    private static boolean fingerprintDialogShows() {
        return ShadowDialog.getLatestDialog() instanceof FingerprintDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void fingerprintLogsInWithSavedAccount() {
        ShadowFingerprintManager device = device(true, 1);
        logInAs(PASSWORD);
        SettingActivity setting = launch(SettingActivity.class);
        // The switch is turned on while logged in, which is what later allows fingerprint login
        // after logout.
        tap(setting.findViewById(R.id.switch_default));
        UserGlobal.getUserImp().logout();
        LoginActivity login = launch(LoginActivity.class);
        tap(login.findViewById(R.id.tv_fingerprint));
        assertTrue(fingerprintDialogShows());
        device.authenticationFails();
        // A failed match keeps the dialog open with a retry message.
        assertTrue(dialogTexts().contains("請再試一次"));
        device.authenticationSucceeds();
        // Lets the success callback run. The dialog closes, the user is logged in and MainActivity
        // starts.
        settle();
        assertFalse(fingerprintDialogShows());
        assertTrue(UserGlobal.getUserImp().isLogin());
        assertEquals("MainActivity", started(login));
    }

    @Test
    public void fingerprintNeedsSwitchAndSavedLogin() {
        device(true, 1);
        String no = RuntimeEnvironment.getApplication().getString(R.string.fingerprint_no);
        LoginActivity login = launch(LoginActivity.class);
        tap(login.findViewById(R.id.tv_fingerprint));
        assertEquals(no, toast());
        logInAs(PASSWORD);
        // Logging in and out without turning on the switch still refuses. The toast checked next
        // is fresh, because logInAs toasts a login message in between.
        UserGlobal.getUserImp().logout();
        login = launch(LoginActivity.class);
        tap(login.findViewById(R.id.tv_fingerprint));
        assertEquals(no, toast());
        assertFalse(fingerprintDialogShows());
    }
}
