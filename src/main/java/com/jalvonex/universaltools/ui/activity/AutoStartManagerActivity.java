/*
 * Hosts two AutoStartManagerFragemt pages, user installs and system installs, in a ViewPager with
 * a custom TabLayout. A "closeAuto" button shows only while the first page is selected. initView
 * builds the pages and replaces the adapter-generated tabs with text-and-icon tabs.
 * PageChangeListener swaps the pressed and normal icons and toggles the button's visibility. A tap
 * on the button is only forwarded to the listener registered through setOnClickListener, so the
 * code that owns that behavior must register before the tap counts.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.ui.adapter.NavigationViewPageAdapter;
import com.jalvonex.universaltools.ui.fragment.AutoStartManagerFragemt;
import com.jalvonex.universaltools.ui.widget.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class AutoStartManagerActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.closeAuto)
    public TextView mCloseAuto;

    /**
     * Index 0 is the user-install page and index 1 the system-install page, matching titles and
     * both icon arrays.
     */
    public List<Fragment> mFragmentList = new ArrayList<>(2);
    public NavigationViewPageAdapter mViewPagerAdapter;
    /**
     * Parallel to the icon arrays. onPageSelected loops over titles.length, so every array needs
     * one entry per tab.
     */
    private int[] titles = {R.string.user_install, R.string.system_install};
    private int[] preTabIcon = {R.drawable.icon_cateory_pressed, R.drawable.icon_local_pressed};
    private int[] norTabIcon = {R.drawable.icon_cateory_normal, R.drawable.icon_local_normal};

    /**
     * Null until setOnClickListener is called; until then, taps on closeAuto do nothing.
     */
    private View.OnClickListener mOnClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Launches this screen from any context.
     */
    public static void startAutoStartManagerActivity(Context context) {
        Intent intent = new Intent(context, AutoStartManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_auto_start_manager;
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.auto_start_manager);
        mToolbar.setNavigationOnClickListener(view -> {
            finish();
        });
        mFragmentList.add(AutoStartManagerFragemt.newInstance(AutoStartManagerFragemt.TYPE_USER_APP));
        mFragmentList.add(AutoStartManagerFragemt.newInstance(AutoStartManagerFragemt.TYPE_SYSTEM_APP));
        mViewPagerAdapter = new NavigationViewPageAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.addOnPageChangeListener(new PageChangeListener());
        // setupWithViewPager adds adapter tabs that removeAllTabs discards; the two tabs added
        // next keep the titles and get icons.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.removeAllTabs();
        // The initial icons reflect page 0 being selected, and the button is made visible for the
        // same reason.
        mTabLayout.addTab(mTabLayout.newTab().setText(titles[0]).setIcon(preTabIcon[0]));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles[1]).setIcon(norTabIcon[1]));
        mCloseAuto.setVisibility(View.VISIBLE);
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab selection in step when the page changes by swiping.
            mTabLayout.getTabAt(position).select();
            for (int j = 0; j < titles.length; j++) {
                if (position == j) {
                    // The title is reapplied with each icon, so both tabs keep their text.
                    mTabLayout.getTabAt(j).setText(titles[j]).setIcon(preTabIcon[j]);
                } else {
                    mTabLayout.getTabAt(j).setText(titles[j]).setIcon(norTabIcon[j]);
                }

                // The button depends only on the selected page. Position 0 shows it; position 1
                // hides it and removes its space with GONE.
                if (position == 0) {
                    mCloseAuto.setVisibility(View.VISIBLE);
                } else {
                    mCloseAuto.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Holds a single listener; a later call replaces the earlier one, and passing null turns the
     * forwarding off.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }


    @OnClick({R.id.closeAuto})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.closeAuto:
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(view);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
