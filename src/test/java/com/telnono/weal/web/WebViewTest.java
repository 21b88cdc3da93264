/*
 * Checks WebViewActivity through Robolectric's ShadowWebView: the URL it loads for a logged-in or
 * logged-out user, the JavaScript interface named "android" that starts a share chooser, link
 * handling, and the back key. open() launches the screen with a title, PAGE as the URL and a
 * customerId extra of "1". back() sends a back key down and up, then settles.
 */
package com.telnono.weal.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.telnono.weal.R;
import com.telnono.weal.ShopTest;
import com.telnono.weal.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.Serializable;
import java.lang.reflect.Method;

/** The web page screen. */
public class WebViewTest extends ShopTest {

    /**
     * The loaded URL is this prefix plus the logged-in customer's id. When logged out it is the
     * prefix alone, even though open() always passes customerId "1".
     */
    private static final String PAGE = "http://127.0.0.1/news.php?customer_id=";

    @Test
    public void loadsPageForCustomer_sharesFromJs_backWalksHistory() throws Exception {
        login();
        WebViewActivity web = open();
        WebView view = web.findViewById(R.id.wv_content);
        ShadowWebView page = shadowOf(view);
        assertEquals(PAGE + "1", page.getLastLoadedUrl());
        assertTrue(texts(web.getWindow().getDecorView()).contains("最新消息"));

        // getJavascriptInterface returns a plain Object, so shareArgs is found by reflection.
        // Calling it must start ACTION_CHOOSER wrapping an ACTION_SEND of the given text.
        Object js = page.getJavascriptInterface("android");
        Method share = js.getClass().getMethod("shareArgs", String.class);
        share.setAccessible(true);
        share.invoke(js, "新品上架");
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("新品上架", send.getStringExtra(Intent.EXTRA_TEXT));

        // A link opened in the page is taken over (true) and loaded again with &app=1 appended.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/item.php?id=5"));
        assertEquals("http://127.0.0.1/item.php?id=5&app=1", page.getLastLoadedUrl());
        // With history present, back calls goBack once and keeps the screen open. Without history,
        // the goBack count stays at 1 and the activity finishes.
        page.setCanGoBack(true);
        back(web);
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        page.setCanGoBack(false);
        back(web);
        assertEquals(1, page.getGoBackInvocations());
        assertTrue(web.isFinishing());
    }

    @Test
    public void loggedOut_loadsPageWithoutCustomer() {
        assertEquals(PAGE, shadowOf((WebView) open().findViewById(R.id.wv_content)).getLastLoadedUrl());
    }

    private static WebViewActivity open() {
        // The cast picks the putExtra(String, Serializable) overload rather than putExtra(String,
        // String) for the URL extra.
        return launch(WebViewActivity.class, new Intent().putExtra("key_title", "最新消息")
                .putExtra("key_url", (Serializable) PAGE).putExtra("customerId", "1"));
    }

    private static void back(WebViewActivity web) {
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }
}
