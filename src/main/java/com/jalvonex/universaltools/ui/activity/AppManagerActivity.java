/*
 * Shows a toolbar and a two-page ViewPager of AppManagerFragemt instances, one for user apps and
 * one for system apps, with a custom TabLayout above them. initView fills mFragmentList, wires the
 * tabs to the pager and then replaces the generated tabs with icon-only tabs. PageChangeListener
 * keeps the icons in step with the pager: the selected page gets its pressed icon and the other
 * page its normal icon. The icon arrays are indexed the same way as the page list, with index 0
 * for user apps and 1 for system apps.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.ui.adapter.NavigationViewPageAdapter;
import com.jalvonex.universaltools.ui.fragment.AppManagerFragemt;
import com.jalvonex.universaltools.ui.widget.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class AppManagerActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * Page order fixes tab order: index 0 is user apps and index 1 is system apps.
     */
    public List<Fragment> mFragmentList = new ArrayList<>(2);
    public NavigationViewPageAdapter mViewPagerAdapter;
    /**
     * Parallel to norTabIcon and to the pages. onPageSelected loops over norTabIcon.length and
     * calls getTabAt(j), so both arrays need exactly one entry per tab.
     */
    private int[] preTabIcon = {R.drawable.icon_user_app_pressed, R.drawable.icon_system_app_pressed};
    private int[] norTabIcon = {R.drawable.icon_user_app_normal, R.drawable.icon_system_app_normal};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Launches this screen from any context.
     */
    public static void startAppManagerActivity(Context context) {
        Intent intent = new Intent(context, AppManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_app_manager;
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.app_manager);
        // Toolbar navigation closes the screen.
        mToolbar.setNavigationOnClickListener(view -> {
            finish();
        });
        mFragmentList.add(AppManagerFragemt.newInstance(AppManagerFragemt.TYPE_USER_APP));
        mFragmentList.add(AppManagerFragemt.newInstance(AppManagerFragemt.TYPE_SYSTEM_APP));
        mViewPagerAdapter = new NavigationViewPageAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.addOnPageChangeListener(new PageChangeListener());
        // setupWithViewPager creates tabs from the adapter; removeAllTabs then drops them so the
        // tabs can be rebuilt with icons only.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.removeAllTabs();
        // Page 0 is shown first, so tab 0 starts with its pressed icon and tab 1 with its normal
        // icon.
        mTabLayout.addTab(mTabLayout.newTab().setIcon(preTabIcon[0]));
        mTabLayout.addTab(mTabLayout.newTab().setIcon(norTabIcon[1]));
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Selects the matching tab when the user swipes the pager instead of tapping a tab.
            mTabLayout.getTabAt(position).select();
            // For position 1: tab 0 gets norTabIcon[0] and tab 1 gets preTabIcon[1].
            for (int j = 0; j < norTabIcon.length; j++) {
                if (position == j) {
                    mTabLayout.getTabAt(j).setIcon(preTabIcon[j]);
                } else {
                    mTabLayout.getTabAt(j).setIcon(norTabIcon[j]);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
