/*
 * Runs the app as a user would see it at launch. A shop server is started on the port taken from
 * the weal.base_url property, GuideActivity is set up, and the main looper is advanced past its
 * delayed start. The screen that GuideActivity started is then built from the same intent. That
 * screen's view tree is printed by print and drawn into a bitmap saved as a PNG, and then the
 * server is stopped.
 */
package com.telnono.weal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnono.weal.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;

import shopserver.ShopServer;

/**
 * The launcher (README): does the host's part. Starts the shop stand-in on the free port that the
 * build puts in the setting weal.base_url, which points the app at it,
 * launches GuideActivity, lets the splash pass, then prints the texts of the screen reached and
 * writes it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Starts once, when the class loads. If weal.base_url is unset, URI.create gets null and
     * throws, so the class fails to initialize.
     */
    static final ShopServer SERVER = ShopServer.start(URI.create(System.getProperty("weal.base_url")).getPort());

    @Test
    public void start() throws Exception {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Advances the paused main looper's clock by three seconds so the splash's delayed step
        // runs. Without this, getNextStartedActivity returns null and next.getComponent() throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(guide).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs the messages posted while the screen was set up, so the texts printed below are the
        // ones it shows after loading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        SERVER.stop();
    }

    /**
     * Walks the tree depth first. An invisible view ends the walk for its whole subtree. A text
     * view with empty text prints its hint in brackets, or nothing when the hint is null.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (tv.getText().length() > 0) System.out.println("  " + tv.getText());
            else if (tv.getHint() != null) System.out.println("  [" + tv.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
