/*
 * Shows the user's orders as two swipeable tabs, one page per order state. initView builds a
 * fragment list and a matching title list and hands them to MyAdapter; the ViewPager pages through
 * the fragments and the TabLayout reads the titles as tab labels.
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
import com.telnono.weal.fragment.OrderFragment;

import java.util.ArrayList;
import java.util.List;

import tech.com.commoncore.base.BaseTitleActivity;

/**
 * 訂單
 */
public class OrderActivity extends BaseTitleActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Parallel to titleList: index i here is the page whose tab label is titleList index i, so
     * both lists must grow together and in the same order.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> titleList = new ArrayList<>();
    MyAdapter fragmentAdapter;

    @Override
    public void setTitleBar(TitleBarView titleBarView) {
        titleBarView.
                setTitleMainText("我的訂單").
                setTitleMainTextColor(Color.WHITE).
                setLeftTextDrawable(R.mipmap.back_white).
                setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_order;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        // The string passed in picks which orders each page lists: tab 0 gets "1" and is labelled
        // 待支付, tab 1 gets "2" and is labelled 已支付.
        fragments.add(OrderFragment.newInstance("1"));
        fragments.add(OrderFragment.newInstance("2"));
        titleList.add("待支付");
        titleList.add("已支付");
        fragmentAdapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        // Must follow setAdapter, because the tabs are built from the adapter's page count and
        // page titles.
        tabLayout.setupWithViewPager(viewPager);
        // With only two pages, a limit of 2 keeps both fragments alive, so swiping back does not
        // rebuild a page.
        viewPager.setOffscreenPageLimit(2);
    }


    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getCount() {
            // The count comes from titleList, so getItem would throw IndexOutOfBoundsException if
            // fragments held fewer entries.
            return titleList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }
}
