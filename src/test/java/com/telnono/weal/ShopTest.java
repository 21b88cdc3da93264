package com.telnono.weal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.google.gson.Gson;
import com.telnono.weal.user.UserGlobal;
import com.telnono.weal.user.UserServerImp;
import com.vise.xsnow.http.ViseHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import shopserver.Model;
import shopserver.ShopServer;

/**
 * Base of the tests: one shop stand-in for the run, on the port that the setting weal.base_url
 * (given by the build) names, reset to its seed before each test. Test classes keep the default
 * sandbox (no @Config), so the stand-in starts once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {

    protected static final String EMAIL = "buyer@example.com";
    protected static final String PASSWORD = "123456";
    protected static final ShopServer SERVER =
            ShopServer.start(URI.create(System.getProperty("weal.base_url")).getPort());

    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    @Before
    public void resetShop() {
        SERVER.reset();
    }

    /** Closes the screens a test opened, so that none stays on the event bus for the next test. */
    @After
    public void closeScreens() {
        SCREENS.forEach(ActivityController::close);
        SCREENS.clear();
    }

    /** Runs the main looper until no HTTP call is pending and nothing is left to run. */
    protected static void settle() {
        Dispatcher calls = ViseHttp.CONFIG().getClient().dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.getAsBoolean()) return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the seconds pass on the device's clock, running what falls due. */
    protected static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the step with the shop out of reach, as when the network fails, then reaches it again. */
    protected static void offline(Runnable step) {
        ViseHttp.CONFIG().baseUrl("http://127.0.0.1:1");
        try {
            step.run();
        } finally {
            ViseHttp.CONFIG().baseUrl(System.getProperty("weal.base_url"));
        }
    }

    /** Adds seven copies of order 1, newer than the seed's, so that the long order 3 (seven products) sits at row 7 or below. */
    protected static void sevenNewerOrders() {
        SERVER.edit(db -> {
            for (int i = 1; i <= 7; i++) {
                Model.Order copy = new Gson().fromJson(new Gson().toJson(db.orders.get(0)), Model.Order.class);
                copy.order_id = "9" + i;
                copy.date_added = "2025-01-0" + i + " 00:00:00";
                db.orders.add(copy);
            }
        });
    }

    /** Logs the seeded purchaser in through the app's own login call. */
    protected static void login() {
        UserServerImp.getInstance().login(EMAIL, PASSWORD, (result, data) -> { });
        waitFor(() -> UserGlobal.getUserImp().isLogin());
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent());
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type);
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        SCREENS.add(screen);
        T activity = screen.get();
        settle();
        return activity;
    }

    /** Pauses and resumes a launched screen, as when a screen it started closes. */
    protected static void resume(Activity activity) {
        SCREENS.stream().filter(s -> s.get() == activity).findFirst().get().pause().resume();
        settle();
    }

    /** Starts the activity that the given one started last, as the system would. */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The visible texts under a view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The view under root that shows this text, or null. */
    protected static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets a second pass first, so that OnNoDoubleClickListener takes each tap, then taps the shown view. */
    protected static void tap(View view) {
        pass(1);
        assertTrue("not shown", view.isShown());
        view.performClick();
        settle();
    }

    protected static void tap(View root, int id) {
        tap(root.findViewById(id));
    }

    /** Taps the button with this text in the dialog shown last. */
    protected static void press(String text) {
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** The view of the Main page (or hosted fragment) of this type. */
    protected static View page(FragmentActivity host, Class<? extends Fragment> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list of the page whose fragment was made with the given tab index. */
    protected static RecyclerView list(Activity a, int page) {
        return ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.rv);
    }

    /** The row at pos of the list with this id under root, scrolled into view. */
    protected static View row(View root, int listId, int pos) {
        RecyclerView rv = root.findViewById(listId);
        rv.scrollToPosition(pos);
        settle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The products that an order row's own child list holds, whether or not it was laid out again. */
    protected static int products(View row) {
        return ((RecyclerView) row.findViewById(R.id.rv_child)).getAdapter().getItemCount();
    }

    /** A finger drag down across the refresh layout, released far below. */
    protected static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 5 + i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, 605, 0));
        settle();
    }

    /** A fling of the list to its end, which asks for the next page (again, if it is there already). */
    protected static void toEnd(View root, int listId) {
        RecyclerView rv = root.findViewById(listId);
        rv.scrollBy(0, -1);
        rv.scrollBy(0, 1000000);
        settle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first title bar under root: its children are the left (0), centre (1) and right (2) parts. */
    protected static TitleBarView bar(View root) {
        if (root instanceof TitleBarView) return (TitleBarView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TitleBarView found = bar(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the view that opens the option picker, picks the item at which, and confirms. */
    protected static void pick(Activity activity, int id, int which) {
        activity.findViewById(id).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(which);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The texts of the dialog shown last, or an empty list when none shows. */
    protected static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }
}
