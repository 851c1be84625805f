/*
 * Scans installed apps for cached data through CacheManager and lists each app whose cache size is
 * above zero, with the summed size in the header. Results arrive only as local broadcasts. The
 * receiver is registered in initView before the scan starts and unregistered in onDestroy. Each
 * reported package is matched against the installed-package list to get its label and icon before
 * it becomes a row. The clean button cancels the scan while isRuning is set, and otherwise asks
 * through a dialog before clearing the checked apps' caches. A row click opens the system app-info
 * page for that package.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.CacheAppInfoBean;
import com.jalvonex.universaltools.cleancache.CacheManager;
import com.jalvonex.universaltools.ui.adapter.CleanCacheAdapter;
import com.jalvonex.universaltools.ui.widget.dialog.MaterialDialog;
import com.jalvonex.universaltools.utils.AppUtils;
import com.jalvonex.universaltools.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 清理系统缓存的页面
 */
public class CleanSystemCacheActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.clean)
    TextView mClean;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Sum of cacheSize over the rows added so far. It grows in addAppInfo and is never reduced.
     */
    private long mTotalCacheSize;
    private TextView mCacheSize;
    private TextView mCurrScan;
    private View mHeadView;
    private CleanCacheAdapter mCacheAdapter;
    private CacheManager mCacheManager;
    private PackageManager mPackageManager;
    /**
     * Set to true in initView just before the scan starts. It is cleared by the finish broadcast
     * or by a stop press.
     */
    private boolean isRuning = false;
    private MaterialDialog mDeleteDialog;
    /**
     * Created once with the activity, so the same instance is both registered and unregistered.
     */
    private CleanCacheBroadcastReceiver mReceiver = new CleanCacheBroadcastReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void startCleanSystemCacheActivity(Context context) {
        Intent intent = new Intent(context, CleanSystemCacheActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mPackageManager = getApplication().getPackageManager();
        mToolbar.setTitle(R.string.clean_cache_file);
        mToolbar.setNavigationOnClickListener(v -> finish());

        mCacheManager = new CacheManager(this);

        // The flag is raised here rather than in a callback, because no start event is delivered
        // to this screen.
        isRuning = true;

        mClean.setText(getString(R.string.stop));

        mHeadView = LayoutInflater.from(this).inflate(R.layout.clean_cache_head, null, false);
        mCacheSize = mHeadView.findViewById(R.id.cacheSize);
        mCurrScan = mHeadView.findViewById(R.id.currscan);

        mCacheAdapter = new CleanCacheAdapter(R.layout.item_clean_cache, null);
        mRecyclerView.setAdapter(mCacheAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCacheAdapter.addHeaderView(mHeadView);
        mCacheAdapter.setOnItemClickListener(new OnItemClickListenerImpl());

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(500);
        itemAnimator.setRemoveDuration(500);
        mRecyclerView.setItemAnimator(itemAnimator);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CacheManager.CLEAN_CACHE_ACTION);
        intentFilter.addAction(CacheManager.CLEAN_FINISH_ACTION);
        // Both the per-app result and the finish signal must be registered, or the list would stay
        // empty and the button would keep its stop label.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);

        // Scan results come back only as local broadcasts handled by CleanCacheBroadcastReceiver,
        // not through a callback, so the scan starts once the receiver is registered.
        mCacheManager.startScanSysCache();
    }

    public class OnItemClickListenerImpl implements BaseQuickAdapter.OnItemClickListener {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // getItem is given the raw click position. A null item is skipped, so no app-info page
            // is opened for it.
            CacheAppInfoBean appInfoBean = (CacheAppInfoBean) adapter.getItem(position);
            if (appInfoBean != null) {
                AppUtils.startAppInfoActivity(CleanSystemCacheActivity.this, appInfoBean.packageName);
            }

        }
    }

    public void updataScan(CacheAppInfoBean info) {
        if (mCurrScan != null && info != null) {
            // No runOnUiThread is used here, because LocalBroadcastManager delivers to its
            // receivers on the main thread.
            mCurrScan.setText(getString(R.string.scan_ing, info.packageName));
        }
    }

    /**
     * 获取已安装的apk
     */
    public void addAppInfo(CacheAppInfoBean infoBean) {
        // The installed-package list is loaded on the first call and reused for every later
        // result.
        if (packgeInfos == null) {
            packgeInfos = mPackageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        }
        for (PackageInfo info : packgeInfos) {
            // A bean is added only if its package name matches an installed package. When nothing
            // matches, the bean is dropped and its size is not counted. For example, caches of 2
            // MB and 3 MB for two matched apps make the header show 5 MB.
            if (!TextUtils.equals(infoBean.packageName, info.packageName)) {
                continue;
            }
            mTotalCacheSize = mTotalCacheSize + infoBean.cacheSize;
            mCacheSize.setText(Formatter.formatFileSize(this, mTotalCacheSize));
            infoBean.appName = info.applicationInfo.loadLabel(mPackageManager).toString();
            infoBean.appIcon = info.applicationInfo.loadIcon(mPackageManager);
            mCacheAdapter.addData(infoBean);
            break;
        }
    }

    /**
     * Filled lazily by addAppInfo; null until the first cache result arrives.
     */
    private List<PackageInfo> packgeInfos;

    public static final int CLEAN_CACHE = 110;

    private class CleanCacheBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                switch (intent.getAction()) {
                    case CacheManager.CLEAN_CACHE_ACTION:
                        CacheAppInfoBean infoBean = (CacheAppInfoBean) intent.getSerializableExtra("infoBean");
                        // Results with no cache, or a missing bean, are skipped, so only apps with
                        // something to clean are listed.
                        if (infoBean != null && infoBean.cacheSize > 0) {
                            updataScan(infoBean);
                            addAppInfo(infoBean);
                        }
                        break;
                    case CacheManager.CLEAN_FINISH_ACTION:
                        // The finish signal resets the button to the clean action and hides the
                        // scan label.
                        isRuning = false;
                        mClean.setText(getString(R.string.clean_now));
                        mCurrScan.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_clean_sys_cache;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops any further broadcasts from reaching this destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    /**
     * 显示清理缓存的dialog
     */
    public void showDeleteDialog(List<CacheAppInfoBean> infoList) {
        if (infoList != null && !infoList.isEmpty()) {
            mDeleteDialog = new MaterialDialog(this);
            mDeleteDialog.setTitle(R.string.delete_chche_title);
            mDeleteDialog.setMessage(getString(R.string.delete_select_cache, "" + infoList.size()));
            mDeleteDialog.setNegativeButton(R.string.sure, v -> {
                        mDeleteDialog.dismiss();
                        // The rows are removed from the list before cleanAppsCache is handed the
                        // same list.
                        mCacheAdapter.removeData(infoList);
                        mCacheAdapter.notifyDataSetChanged();
                        mCacheManager.cleanAppsCache(infoList);
                    }
            );
            mDeleteDialog.setPositiveButton(R.string.cancle, v -> mDeleteDialog.dismiss());
            mDeleteDialog.show();
        } else {
            // Reached when no row is checked, because onClick passes an empty list in that case.
            ToastUtils.showLong(this, R.string.select_delete_cache);
        }

    }

    @OnClick(R.id.clean)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean:
                // A stop press cancels the scan and relabels the button, but leaves the scan label
                // visible.
                if (isRuning) {
                    isRuning = false;
                    mCacheManager.cancleScan();
                    mClean.setText(getString(R.string.clean_now));
                } else {
                    // Only rows whose isChecked flag is set are passed on. If the list is empty,
                    // the press does nothing at all.
                    List<CacheAppInfoBean> infoList = mCacheAdapter.getData();
                    if (infoList != null && !infoList.isEmpty()) {
                        List<CacheAppInfoBean> cacheList = new ArrayList<>();
                        for (CacheAppInfoBean info : infoList) {
                            if (info.isChecked) {
                                cacheList.add(info);
                            }
                        }
                        showDeleteDialog(cacheList);
                    }
                }
                break;
            default:
                break;
        }
    }
}
