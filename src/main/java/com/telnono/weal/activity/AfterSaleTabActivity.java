/*
 * Shows two after-sale lists in a swipeable pager with a tab strip above it, under a white title
 * on the primary colour. initView builds two AfterSaleFragment instances with the arguments "1"
 * and "2" and hands them to the inner adapter, which reads the activity's fragmentList and strings
 * arrays. The TabLayout is then linked to the ViewPager, so tab labels come from getPageTitle. The
 * page count comes from strings, so both collections must keep the same length and order.
 */
package com.telnono.weal.activity;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aries.ui.view.title.TitleBarView;
import com.google.android.material.tabs.TabLayout;
import com.telnono.weal.R;
import com.telnono.weal.fragment.AfterSaleFragment;

import java.util.ArrayList;
import java.util.List;

import tech.com.commoncore.base.BaseTitleActivity;

public class AfterSaleTabActivity extends BaseTitleActivity {
    TabLayout tab_layout;
    ViewPager viewPager;
    /**
     * Filled once in initView; the fragment at index i is the page at position i and pairs with
     * the title strings[i].
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * Tab titles; their count is the page count the adapter reports.
     */
    private String[] strings = {"售後申請", "申請記錄"};

    @Override
    public void setTitleBar(TitleBarView titleBar) {
        titleBar.setTitleMainText("售後/退款")
                .setTitleMainTextColor(Color.WHITE)
                .setLeftTextDrawable(R.mipmap.back_white)
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tab_layout = mContentView.findViewById(R.id.tableLayout);
        viewPager = mContentView.findViewById(R.id.viewPager);

        fragmentList.add(AfterSaleFragment.newInstance("1"));
        fragmentList.add(AfterSaleFragment.newInstance("2"));

        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // Runs after setAdapter, so the tabs are built from the adapter's count and page titles.
        tab_layout.setupWithViewPager(viewPager);

        // Two pages with a limit of 2 keeps both fragments alive when switching tabs.
        viewPager.setOffscreenPageLimit(2);//缓存数

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_after_sale_tab;
    }

    /**
     * An inner, non-static class, so it reads the enclosing activity's lists directly; getItem
     * returns the prebuilt fragments instead of creating new ones.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return strings.length;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return strings[position];
        }
    }
}
