/*
 * Shows receiving records as two swipeable tabs, pending and received, using the same tab and
 * pager layout as the order list. initView builds parallel lists of fragments and tab titles;
 * MyAdapter serves pages from one list and labels from the other.
 */
package com.telnono.weal.activity;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aries.ui.view.title.TitleBarView;
import com.google.android.material.tabs.TabLayout;
import com.telnono.weal.R;
import com.telnono.weal.fragment.ReceivingRecordFragment;

import java.util.ArrayList;
import java.util.List;

import tech.com.commoncore.base.BaseTitleActivity;

/**
 * 收貨記錄
 */
public class ReceivingRecordsActivity extends BaseTitleActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    List<Fragment> fragments = new ArrayList<>();
    List<String> titleList = new ArrayList<>();
    MyAdapter fragmentAdapter;

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.
                setTitleMainText("收貨記錄").
                setTitleMainTextColor(Color.WHITE).
                setLeftTextDrawable(R.mipmap.back_white).
                setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public int getContentLayout() {
        // Reuses the order screen's layout, which supplies the tabLayout and viewPager ids looked
        // up in initView.
        return R.layout.activity_order;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        // The record state passed to each page is "0" for the 待收貨 tab and "1" for 已收貨, so the
        // order must match titleList.
        fragments.add(ReceivingRecordFragment.newInstance("0"));
        fragments.add(ReceivingRecordFragment.newInstance("1"));
        titleList.add("待收貨");
        titleList.add("已收貨");
        fragmentAdapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        // Called after setAdapter, so the tabs are created from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(2);
    }


    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getCount() {
            // The page count follows titleList, so fragments needs at least as many entries or
            // getItem throws.
            return titleList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in initView rather than a new one. The fragment manager
            // calls this only for pages it has not already created.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }
}
