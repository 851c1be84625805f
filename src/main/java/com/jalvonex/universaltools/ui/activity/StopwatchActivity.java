/*
 * Hosts three fragment pages in a ViewPager under a custom TabLayout: the stopwatch, the timer and
 * the counter. initView fills mFragmentList, wraps it in NavigationViewPageAdapter and attaches
 * that to the pager. It then links the tab bar to the pager and labels each tab afterwards from
 * titles. The offscreen limit is derived from the list size, so adding a page keeps every page
 * retained.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.ui.adapter.NavigationViewPageAdapter;
import com.jalvonex.universaltools.ui.fragment.CountFragemt;
import com.jalvonex.universaltools.ui.fragment.StopWatchFragemt;
import com.jalvonex.universaltools.ui.fragment.TimerFragemt;
import com.jalvonex.universaltools.ui.widget.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 秒表: three tabs, the stopwatch, the countdown timer and the counter.
 */
public class StopwatchActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * Page order here sets tab order, and titles is indexed by page.
     */
    public List<Fragment> mFragmentList = new ArrayList<>(3);
    public NavigationViewPageAdapter mViewPagerAdapter;
    /**
     * Its length must match the page count, because the loop calls setText on getTabAt(i) for
     * every title.
     */
    private int[] titles = {R.string.tool_name_stopwatch, R.string.timer, R.string.counter};

    public static void startStopwatchActivity(Context context) {
        Intent intent = new Intent(context, StopwatchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_stopwatch;
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.tool_name_stopwatch);
        mToolbar.setNavigationOnClickListener(v -> finish());

        mFragmentList.add(StopWatchFragemt.newInstance());
        mFragmentList.add(TimerFragemt.newInstance());
        mFragmentList.add(CountFragemt.newInstance());
        // The adapter receives this same list, so the pages appear in the order they were added
        // above.
        mViewPagerAdapter = new NavigationViewPageAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mViewPagerAdapter);
        // Every page keeps its view, so a running stopwatch or timer goes on showing while
        // another tab is open.
        mViewPager.setOffscreenPageLimit(mFragmentList.size() - 1);

        mTabLayout.setupWithViewPager(mViewPager);
        // With 3 pages, tabs 0, 1 and 2 get stopwatch, timer and counter, in that order. Labels
        // are set after setupWithViewPager so they apply to the tabs it created.
        for (int i = 0; i < titles.length; i++) {
            mTabLayout.getTabAt(i).setText(titles[i]);
        }
    }
}
