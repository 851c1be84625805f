/*
 * Hosts two tabs, a category page and a local-files page, in a ViewPager linked to a custom
 * TabLayout. If write access to external storage is not yet held, it asks for it. A granted result
 * reaches accept, which runs initView again to rebuild the pager. The selected tab shows its
 * pressed icon and the others their normal icon, and PageChangeListener keeps this in step as
 * pages change.
 */
package com.jalvonex.universaltools.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.permissions.IPermissionsListener;
import com.jalvonex.universaltools.permissions.PermissionsUtils;
import com.jalvonex.universaltools.ui.adapter.NavigationViewPageAdapter;
import com.jalvonex.universaltools.ui.fragment.FileManagerFragemt;
import com.jalvonex.universaltools.ui.fragment.LocalFileFragemt;
import com.jalvonex.universaltools.ui.widget.tablayout.TabLayout;
import com.jalvonex.universaltools.utils.PermissionUtils;
import com.jalvonex.universaltools.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.Permission;

import java.util.ArrayList;
import java.util.List;

public class FileManagerActivity extends BaseActivity implements IPermissionsListener {
    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    public NavigationViewPageAdapter mViewPagerAdapter;
    /**
     * Fragment i backs tab i. titles, preTabIcon and norTabIcon are indexed the same way, so all
     * four must keep the same order and length.
     */
    public List<Fragment> mFragmentList = new ArrayList<>(2);
    private int[] titles = {R.string.category, R.string.local};
    //选中状态图片
    private int[] preTabIcon = {R.drawable.icon_cateory_pressed, R.drawable.icon_local_pressed};
    //未选中状态图片
    private int[] norTabIcon = {R.drawable.icon_cateory_normal, R.drawable.icon_local_normal};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result comes back through accept, because this activity is passed as the listener.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionsUtils.requestPermission(this, this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    public static void startFileManagerActivity(Context context) {
        Intent intent = new Intent(context, FileManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.file_manager);
        mToolbar.setNavigationOnClickListener(v -> finish());

        // accept runs this again once the permission is granted; one page a tab, as before.
        mFragmentList.clear();
        mFragmentList.add(FileManagerFragemt.newInstance());
        mFragmentList.add(LocalFileFragemt.newInstance());

        mViewPagerAdapter = new NavigationViewPageAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mViewPagerAdapter);

        mViewPager.addOnPageChangeListener(new PageChangeListener());

        mTabLayout.setupWithViewPager(mViewPager);
        // Clears whatever tabs exist after linking, then adds the two tabs by hand. Tab 0 gets its
        // pressed icon to match the pager's first page.
        mTabLayout.removeAllTabs();

        mTabLayout.addTab(mTabLayout.newTab().setText(titles[0]).setIcon(preTabIcon[0]));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles[1]).setIcon(norTabIcon[1]));
    }

    @Override
    public void accept(Permission permission) {

        // Both denial branches show the same toast, whether or not a rationale would be shown.
        if (permission.granted) {
            initView();
        } else if (permission.shouldShowRequestPermissionRationale) {
            ToastUtils.showLong(this, R.string.no_permission_sd);
        } else {
            ToastUtils.showLong(this, R.string.no_permission_sd);
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Selects the tab for a page reached by swiping, then resets every icon. For position
            // 1, tab 0 gets its normal icon and tab 1 its pressed one.
            mTabLayout.getTabAt(position).select();
            for (int i = 0; i < titles.length; i++) {
                if (position == i) {
                    mTabLayout.getTabAt(i).setText(titles[i]).setIcon(preTabIcon[i]);
                } else {
                    mTabLayout.getTabAt(i).setText(titles[i]).setIcon(norTabIcon[i]);
                }
            }
        }


        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_file_manager;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
