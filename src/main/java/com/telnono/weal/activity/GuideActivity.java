/*
 * Splash screen that waits two seconds and then opens LoginActivity or MainActivity, depending on
 * UserGlobal's login state, and closes itself. It runs only as the root of its task. onDestroy
 * removes the pending callback, so leaving early skips the redirect.
 */
package com.telnono.weal.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.aries.ui.util.StatusBarUtil;
import com.aries.ui.view.title.TitleBarView;
import com.telnono.weal.MainActivity;
import com.telnono.weal.R;
import com.telnono.weal.user.UserGlobal;

import tech.com.commoncore.base.BaseTitleActivity;

public class GuideActivity extends BaseTitleActivity {

    /**
     * The handler is created with the activity on the main thread, so the delayed Runnable runs
     * there and may start activities.
     */
    private final Handler handler = new Handler();

    @Override
    public void initView(Bundle savedInstanceState) {
        // If this is not the task root, other screens lie beneath it. Finishing at once returns
        // the user to them instead of routing again.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        if (!StatusBarUtil.isSupportStatusBarFontChange()) {
            // Full screen is used when the status bar font colour cannot be changed.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        initViews();
    }


    private void initViews() {
        //延迟两秒
        handler.postDelayed(new Runnable() {
            public void run() {
                // The login state is read when the delay ends, not when it is scheduled.
                if (!UserGlobal.getUserImp().isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A user who left the splash is not sent on to Login or Main.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.setLeftTextDrawable(null)
                .setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_guide;
    }
}
