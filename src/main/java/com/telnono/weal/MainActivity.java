/*
 * Shows the main screen as five fragment pages in a ViewPager under a five-item tab bar, keeping
 * the highlighted item in step with the shown page. A page change can start from a tab tap, a
 * swipe, the home fragment's callback (page 1 plus a category event), the last fragment's callback
 * (any index) or a ToCartEvent on the bus (page 3). Each path ends in one changeTab method that
 * highlights one item and resets the other four. Back must be pressed twice within 3000 ms to
 * exit. At startup a logged-in user's group id and customer id are registered as push tag and
 * alias.
 */
package com.telnono.weal;

import android.os.Bundle;
import android.util.ArraySet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.aries.ui.view.title.TitleBarView;
import com.telnono.weal.event.SendCateEvent;
import com.telnono.weal.event.ToCartEvent;
import com.telnono.weal.fragment.FirstFragment;
import com.telnono.weal.fragment.FourFragment;
import com.telnono.weal.fragment.LastFragment;
import com.telnono.weal.fragment.SecondFragment;
import com.telnono.weal.fragment.ThirdFragment;
import com.telnono.weal.impl.FragmentListener;
import com.telnono.weal.impl.LastFragmentListener;
import com.telnono.weal.user.UserGlobal;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.event.IEvent;
import com.vise.xsnow.event.Subscribe;

import java.util.ArrayList;
import java.util.Set;

import tech.com.commoncore.base.BaseTitleActivity;
import tech.com.commoncore.manager.AppManager;
import tech.com.commoncore.utils.ToastUtil;

public class MainActivity extends BaseTitleActivity implements View.OnClickListener, FragmentListener, LastFragmentListener {
    @Override
    public int getContentLayout() {
        return R.layout.activity_main;
    }

    private ViewPager viewPager;
    /**
     * Each layoutX is the click target of one tab, each layoutX1 is the inner view whose
     * background marks selection, and each tvTabX is the label recoloured with it.
     */
    private LinearLayout layoutA;
    private LinearLayout layoutA1;
    private TextView tvTabA;
    private LinearLayout layoutB;
    private LinearLayout layoutB1;
    private TextView tvTabB;
    private LinearLayout layoutC;
    private LinearLayout layoutC1;
    private TextView tvTabC;
    private LinearLayout layoutD;
    private LinearLayout layoutD1;
    private TextView tvTabD;
    private LinearLayout layoutE;
    private LinearLayout layoutE1;
    private TextView tvTabE;
    /**
     * List order fixes the page indices: 0 FirstFragment, 1 SecondFragment, 2 ThirdFragment, 3
     * FourFragment, 4 LastFragment; every setCurrentItem index in this class relies on it.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private FirstFragment mHomeFragment;
    private SecondFragment mBFragment;
    private ThirdFragment mCFragment;
    private FourFragment mDFragment;
    private LastFragment mEFragment;

    @Override
    public void initView(Bundle savedInstanceState) {
        viewPager = findViewById(R.id.viewPager);

        layoutA = findViewById(R.id.layout_a);
        tvTabA = findViewById(R.id.tv_tab_a);

        layoutB = findViewById(R.id.layout_b);
        tvTabB = findViewById(R.id.tv_tab_b);

        layoutC = findViewById(R.id.layout_c);
        tvTabC = findViewById(R.id.tv_tab_c);

        layoutD = findViewById(R.id.layout_d);
        tvTabD = findViewById(R.id.tv_tab_d);

        layoutE = findViewById(R.id.layout_e);
        tvTabE = findViewById(R.id.tv_tab_e);

        layoutA1 = findViewById(R.id.layout_a1);
        layoutB1 = findViewById(R.id.layout_b1);
        layoutC1 = findViewById(R.id.layout_c1);
        layoutD1 = findViewById(R.id.layout_d1);
        layoutE1 = findViewById(R.id.layout_e1);

        layoutA.setOnClickListener(this);
        layoutB.setOnClickListener(this);
        layoutC.setOnClickListener(this);
        layoutD.setOnClickListener(this);
        layoutE.setOnClickListener(this);
        // initData must run before the adapter is set, because getCount and getItem read
        // mFragmentList; an empty list would give the pager no pages.
        initData();

        MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myAdapter);
        //设置预加载Fragment数目
        viewPager.setOffscreenPageLimit(5);
        // With an offscreen limit of 5 and only five pages, every fragment stays attached once
        // created, whichever page is shown.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }


            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                // Positions map to tabs in list order, 0 to A through 4 to E; any other position
                // leaves the tab bar as it is.
                if (position == 0) {
                    changeTabA();
                } else if (position == 1) {
                    changeTabB();
                } else if (position == 2) {
                    changeTabC();
                } else if (position == 3) {
                    changeTabD();
                } else if (position == 4) {
                    changeTabE();
                }

            }
        });
        // Push registration happens only for a logged-in user: the customer group id becomes the
        // single tag in the set and the customer id the alias, both calls using sequence number 1.
        if (UserGlobal.getUserImp().isLogin()) {
            Set<String> set = new ArraySet<>();
            set.add(UserGlobal.getUserImp().getCurrentUser().getCustomer_group_id());
            JPushInterface.setTags(this, 1, set);
            JPushInterface.setAlias(this, 1, UserGlobal.getUserImp().getCurrentUser().getCustomer_id());
        }
    }


    /**
     * Serves pages straight from mFragmentList, so the page count equals the list size and getItem
     * hands back the instance made in initData rather than a new fragment; FragmentPagerAdapter
     * asks for an item only when its FragmentManager holds no fragment for that position.
     */
    public class MyAdapter extends FragmentPagerAdapter {


        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles are given; the tab labels live in the separate tab bar views.
            return null;
        }

    }

    /**
     * Each fragment is created once and appended in page order; a second call would append five
     * more, giving ten pages.
     */
    private void initData() {
        mHomeFragment = new FirstFragment();
        mBFragment = new SecondFragment();
        mCFragment = new ThirdFragment();
        mDFragment = new FourFragment();
        mEFragment = new LastFragment();
        mFragmentList.add(mHomeFragment);
        mFragmentList.add(mBFragment);
        mFragmentList.add(mCFragment);
        mFragmentList.add(mDFragment);
        mFragmentList.add(mEFragment);

    }

    @Override
    public void onClick(View v) {
        // Each tab tap moves the pager and restyles directly; when the page actually changes,
        // onPageSelected also fires and applies the same style again.
        switch (v.getId()) {
            case R.id.layout_a:
                viewPager.setCurrentItem(0);
                changeTabA();
                break;
            case R.id.layout_b:
                viewPager.setCurrentItem(1);
                changeTabB();
                break;
            case R.id.layout_c:
                viewPager.setCurrentItem(2);
                changeTabC();
                break;
            case R.id.layout_d:
                viewPager.setCurrentItem(3);
                changeTabD();
                break;
            case R.id.layout_e:
                viewPager.setCurrentItem(4);
                changeTabE();
                break;
            default:
                break;
        }
    }

    /**
     * All five changeTab methods share one pattern: tab_sel_bg and page_white for the chosen tab,
     * bg_white_r5 and text_content for the other four, so adding a tab means editing every one of
     * them.
     */
    private void changeTabE() {
        layoutE1.setBackground(getResources().getDrawable(R.mipmap.tab_sel_bg));
        layoutA1.setBackground(getResources().getDrawable(R.drawable.bg_white_r5));
        layoutB1.setBackground(getResources().getDrawable(R.drawable.bg_white_r5));
        layoutC1.setBackground(getResources().getDrawable(R.drawable.bg_white_r5));
        layoutD1.setBackground(getResources().getDrawable(R.drawable.bg_white_r5));

        tvTabE.setTextColor(getResources().getColor(R.color.page_white));
        tvTabA.setTextColor(getResources().getColor(R.color.text_content));
        tvTabB.setTextColor(getResources().getColor(R.color.text_content));
        tvTabD.setTextColor(getResources().getColor(R.color.text_content));
        tvTabC.setTextColor(getResources().getColor(R.color.text_content));
    }

    private void changeTabD() {
        layoutD1.setBackground(getResources().getDrawable(R.mipmap.tab_sel_bg));
        layoutA1.setBackground(getResources().getDrawable(R.drawable.bg_white_r5));
        layoutB1.setBackground(getResources().getDrawable(R.drawable.bg_white_r5));
        layoutC1.setBackground(getResources().getDrawable(R.drawable.bg_white_r5));
        layoutE1.setBackground(getResources().getDrawable(R.drawable.bg_white_r5));

        tvTabD.setTextColor(getResources().getColor(R.color.page_white));
        tvTabA.setTextColor(getResources().getColor(R.color.text_content));
        tvTabB.setTextColor(getResources().getColor(R.color.text_content));
        tvTabC.setTextColor(getResources().getColor(R.color.text_content));
        tvTabE.setTextColor(getResources().getColor(R.color.text_content));
    }

    private void changeTabC() {
        layoutC1.setBackground(getResources().getDrawable(R.mipmap.tab_sel_bg));
        layoutA1.setBackground(getResources().getDrawable(R.drawable.bg_white_r5));
        layoutB1.setBackground(getResources().getDrawable(R.drawable.bg_white_r5));
        layoutD1.setBackground(getResources().getDrawable(R.drawable.bg_white_r5));
        layoutE1.setBackground(getResources().getDrawable(R.drawable.bg_white_r5));

        tvTabC.setTextColor(getResources().getColor(R.color.page_white));
        tvTabA.setTextColor(getResources().getColor(R.color.text_content));
        tvTabB.setTextColor(getResources().getColor(R.color.text_content));
        tvTabD.setTextColor(getResources().getColor(R.color.text_content));
        tvTabE.setTextColor(getResources().getColor(R.color.text_content));
    }

    private void changeTabA() {
        layoutA1.setBackground(getResources().getDrawable(R.mipmap.tab_sel_bg));
        layoutB1.setBackground(getResources().getDrawable(R.drawable.bg_white_r5));
        layoutC1.setBackground(getResources().getDrawable(R.drawable.bg_white_r5));
        layoutD1.setBackground(getResources().getDrawable(R.drawable.bg_white_r5));
        layoutE1.setBackground(getResources().getDrawable(R.drawable.bg_white_r5));

        tvTabA.setTextColor(getResources().getColor(R.color.page_white));
        tvTabB.setTextColor(getResources().getColor(R.color.text_content));
        tvTabC.setTextColor(getResources().getColor(R.color.text_content));
        tvTabD.setTextColor(getResources().getColor(R.color.text_content));
        tvTabE.setTextColor(getResources().getColor(R.color.text_content));
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is intercepted; every other key, and the key-up of back, goes
        // to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Example: with mTimeFlag 0, a press at 10000 ms gives 10000, not below 3000, so
                // the toast shows and mTimeFlag becomes 10000; a press at 11500 ms gives 1500 and
                // exits, while one at 14000 ms would toast and restart the window.
                if ((System.currentTimeMillis() - mTimeFlag) < TIME_DISTANCE) {
                    AppManager.getAppManager().AppExit();
                } else {
                    mTimeFlag = System.currentTimeMillis();
                    ToastUtil.show("再次點擊退出程序");
                }

                // Returning without calling super keeps this back press from the default back
                // handling.
                return false;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Time of the last back press that showed the toast; its start value of 0 makes the first
     * press always toast, because the current time is far past 3000 ms.
     */
    private long mTimeFlag = 0;
    private final long TIME_DISTANCE = 3000;
    /**
     * 首页 fragment 接口的实现
     * @param cate
     */
    @Override
    public void onFragment(String cate) {
        // The pager is switched to page 1 first, then SendCateEvent carries cate to the bus
        // subscribers, and tab B is highlighted.
        viewPager.setCurrentItem(1);
        BusManager.getBus().post(new SendCateEvent(cate));
        changeTabB();
    }

    private void changeTabB() {
        layoutB1.setBackground(getResources().getDrawable(R.mipmap.tab_sel_bg));
        layoutA1.setBackground(getResources().getDrawable(R.drawable.bg_white_r5));
        layoutC1.setBackground(getResources().getDrawable(R.drawable.bg_white_r5));
        layoutD1.setBackground(getResources().getDrawable(R.drawable.bg_white_r5));
        layoutE1.setBackground(getResources().getDrawable(R.drawable.bg_white_r5));

        tvTabB.setTextColor(getResources().getColor(R.color.page_white));
        tvTabA.setTextColor(getResources().getColor(R.color.text_content));
        tvTabC.setTextColor(getResources().getColor(R.color.text_content));
        tvTabD.setTextColor(getResources().getColor(R.color.text_content));
        tvTabE.setTextColor(getResources().getColor(R.color.text_content));
    }
    /**
     * 我的fragment 接口回调的实现
     * @param value
     */

    @Override
    public void onLastFragment(Object value) {
        // value must be an Integer page index. Any other type fails the cast, and null fails the
        // unboxing. onPageSelected styles the tab of the page moved to.
        viewPager.setCurrentItem((int) value);
    }


    /**
     * 用于监听跳转购物车
     * @param event
     */
    @Subscribe
    public void onEvent(IEvent event) {
        // Every IEvent posted to this subscriber arrives here, but only ToCartEvent acts, showing
        // page 3 and highlighting tab D; any other event is ignored.
        if (event instanceof ToCartEvent) {
            viewPager.setCurrentItem(3);
            changeTabD();
        }
    }

    /**
     * The title bar is left as the base activity sets it up.
     */
    @Override
    public void setTitleBar(TitleBarView titleBarView) {

    }
}
