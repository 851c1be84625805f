/*
 * Hosts three fragments in a ViewPager under a TabLayout whose tabs are rebuilt by hand. titles,
 * preTabIcon and norTabIcon are parallel arrays indexed by page position and must match
 * mFragmentList in length and order. PageChangeListener keeps the selected tab and the pressed
 * icon in step with swipes. onResume and onPause are forwarded to UmengUtils.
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
import com.jalvonex.universaltools.ui.fragment.HomeFragemt;
import com.jalvonex.universaltools.ui.fragment.ToolsFragemt;
import com.jalvonex.universaltools.ui.fragment.WeatherFragemt;
import com.jalvonex.universaltools.ui.widget.tablayout.TabLayout;
import com.jalvonex.universaltools.utils.UmengUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页: three tabbed pages, home, tools and weather.
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * The order of adding in initView gives pages 0, 1 and 2, the same indices as the title and
     * icon arrays.
     */
    public List<Fragment> mFragmentList = new ArrayList<>(3);
    public NavigationViewPageAdapter mViewPagerAdapter;
    private int[] titles = {R.string.main_home, R.string.main_tools, R.string.main_weather};
    private int[] preTabIcon = {R.drawable.icon_main_home_pressed, R.drawable.icon_main_tools_pressed, R.drawable.icon_main_weather_pressed};
    private int[] norTabIcon = {R.drawable.icon_main_home_normal, R.drawable.icon_main_tools_normal, R.drawable.icon_main_weather_normal};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.app_name);
        // Clears the navigation icon; no navigation click listener is set on this toolbar.
        mToolbar.setNavigationIcon(null);

        mFragmentList.add(HomeFragemt.newInstance());
        mFragmentList.add(ToolsFragemt.newInstance());
        mFragmentList.add(WeatherFragemt.newInstance());
        mViewPagerAdapter = new NavigationViewPageAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mViewPagerAdapter);
        // A limit of size − 1, here 2, keeps every other page alive around any page, so with three
        // pages none is recreated when switching.
        mViewPager.setOffscreenPageLimit(mFragmentList.size() - 1);
        mViewPager.addOnPageChangeListener(new PageChangeListener());

        mTabLayout.setupWithViewPager(mViewPager);
        // The plain tabs from the adapter are replaced so each tab gets its icon, the first pressed.
        mTabLayout.removeAllTabs();
        for (int i = 0; i < titles.length; i++) {
            // Tab i takes titles[i]; only tab 0 starts with its pressed icon, matching the pager
            // starting on page 0.
            mTabLayout.addTab(mTabLayout.newTab().setText(titles[i]).setIcon(i == 0 ? preTabIcon[i] : norTabIcon[i]));
        }
    }

    class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Selecting the tab follows a swipe; then every icon is reset so only the current one
            // is pressed, e.g. page 2 gives normal, normal, pressed.
            mTabLayout.getTabAt(position).select();
            for (int i = 0; i < titles.length; i++) {
                mTabLayout.getTabAt(i).setIcon(position == i ? preTabIcon[i] : norTabIcon[i]);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with UmengUtils.onPause in onPause.
        UmengUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtils.onPause(this);
    }
}
