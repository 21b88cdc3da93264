package com.telnono.weal.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telnono.weal.R;
import com.telnono.weal.ShopTest;
import com.telnono.weal.activity.LoginActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Helpers of the account tests: clicks, typing, dialogs, toasts, the back key, the fingerprint device. */
abstract class AccountTest extends ShopTest {

    /** Lets a second pass first, so that OnNoDoubleClickListener takes each click, then clicks. */
    static void click(View view) {
        pass(1);
        view.performClick();
        settle();
    }

    /** Lets the seconds pass on the device's clock, running what falls due. */
    static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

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
        click(login, R.id.tv_login);
        return login;
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Clicks the button with this text in the dialog shown last. */
    static void clickDialog(String text) {
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** The view with this id in the activity's fragment of this class. */
    static <T extends View> T in(FragmentActivity activity, Class<? extends Fragment> type, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(id);
        }
        throw new AssertionError("no " + type.getSimpleName());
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
