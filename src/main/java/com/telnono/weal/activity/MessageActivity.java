package com.telnono.weal.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.aries.ui.view.title.TitleBarView;
import com.telnono.weal.R;
import com.telnono.weal.fragment.MsgFragment;

import tech.com.commoncore.base.BaseTitleActivity;

/**
 * Hosts one MsgFragment, which lists, pages and marks the messages read.
 */
public class MessageActivity extends BaseTitleActivity {

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("消息")
                .setTitleMainTextColor(Color.WHITE)
                .setLeftTextDrawable(R.mipmap.back_white)
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_message;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, MsgFragment.newInstance("1"))
                    .commit();
        }
    }
}
