/*
 * Displays a web page whose title and address come from the starting intent: initView reads the
 * extras, initViews appends the customer id, unescapes the address and configures the WebView, and
 * loadWeb loads it and attaches the clients. In-page navigations are reloaded with an app=1 query
 * flag, page scripts can open a share chooser, the back key walks page history, and onDestroy
 * clears all cookies.
 */
package com.telnono.weal.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aries.ui.view.title.TitleBarView;
import com.telnono.weal.R;
import com.telnono.weal.user.UserGlobal;

import org.apache.commons.lang3.StringEscapeUtils;

import tech.com.commoncore.base.BaseTitleActivity;

public class WebViewActivity extends BaseTitleActivity {

 WebView   mWebView;
 private String mTitle,mUrl;
 TitleBarView titleBar;
    @Override
    public void setTitleBar(TitleBarView titleBar) {
        this.titleBar = titleBar;

    }

    @Override
    public void initView(Bundle savedInstanceState) {
            // titleBar must already have been supplied through setTitleBar, since it is used here
            // without a null check.
            mWebView = findViewById(R.id.wv_content);
            mTitle = getIntent().getStringExtra("key_title");
            mUrl = (String) getIntent().getSerializableExtra("key_url");
            titleBar.setTitleMainText(mTitle);
            initViews();
    }

    private void initViews() {
        if (UserGlobal.getUserImp().isLogin()){
            customerId = getIntent().getStringExtra("customerId");

        }else {
            customerId = "";
        }
        // The id is appended with no separator, so the incoming address must already end where the
        // id belongs; when logged out, the empty string leaves it as is.
        mUrl = mUrl + customerId;
        // Turns HTML entities back into characters, e.g. "?a=1&amp;b=2" becomes "?a=1&b=2".
        mUrl = StringEscapeUtils.unescapeHtml4(mUrl);
        Log.w("linbin---", "url = " + mUrl);

        WebSettings s = mWebView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setUseWideViewPort(true);// 适应分辨率
        s.setLoadWithOverviewMode(true);//在全屏模式加载
        s.setSupportZoom(true);//支持缩放
        s.setBuiltInZoomControls(true);//设置支持缩放按钮
        s.setDisplayZoomControls(false);//设置不能缩放按钮
        s.setLoadsImagesAutomatically(true);
        s.setDefaultTextEncodingName("utf-8");
        loadWeb();
    }

    private void loadWeb() {
        mWebView.loadUrl(mUrl);
        mWebView.setWebChromeClient(new WebChromeClient());
        // Page scripts reach AndroidInterface as window.android, e.g. android.shareArgs("text").
        mWebView.addJavascriptInterface(new AndroidInterface(), "android");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.w("linbin---","shouldOverrideUrlLoading url -     "+url);
                view.loadUrl(url.contains("app=1") ? url : url + (url.contains("?") ? "&" : "?") + "app=1");
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        });
    }

    class AndroidInterface {
        public AndroidInterface() {
        }

        /**
         * Called from page JavaScript; sends the text as a plain-text ACTION_SEND through a
         * chooser.
         */
        @JavascriptInterface
        public void shareArgs(String title) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, title);
            startActivity(Intent.createChooser(shareIntent, "分享"));
        }
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_web_view;
    }
    private String customerId;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first and only reaches the default handling when there
        // is none.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CookieSyncManager must be created before getInstance is used on the pre-Lollipop branch;
        // both branches wipe session and persistent cookies and push the change to storage.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }


}
