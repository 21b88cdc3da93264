package com.telnono.weal.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.KeyEvent;

import com.telnono.weal.R;
import com.telnono.weal.ShopTest;
import com.telnono.weal.activity.LoginActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the account tests: the back key, the screen started, logging in, the fingerprint device, toasts. */
abstract class AccountTest extends ShopTest {

    static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The simple class name of the activity this one started last, or null. */
    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** Logs in through the login screen with the seeded account and this password. */
    static LoginActivity logInAs(String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_user, EMAIL);
        type(login, R.id.et_password, password);
        tap(login.findViewById(R.id.tv_login));
        return login;
    }

    /** The device's fingerprint manager, with or without a sensor, and with this many fingers enrolled. */
    static ShadowFingerprintManager device(boolean sensor, int fingers) {
        ShadowFingerprintManager device = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        device.setIsHardwareDetected(sensor);
        device.setDefaultFingerprints(fingers);
        return device;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
