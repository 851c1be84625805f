/*
 * Shows installed applications of one kind, system or user, chosen by the type passed to
 * newInstance. initView reads that type, sets up an empty list and starts AppInfoTask. The task
 * scans every installed package on a background thread and posts each matching app to the UI
 * thread one at a time, so rows appear while the scan runs. The fragment also subscribes to the
 * RxBus so that an uninstall event can drop the affected row, and tapping a row opens the system
 * app details for that package.
 */
package com.jalvonex.universaltools.ui.fragment;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.application.MyApplication;
import com.jalvonex.universaltools.bean.AppInfoBean;
import com.jalvonex.universaltools.bean.UnInstallAppBean;
import com.jalvonex.universaltools.ui.adapter.AppManagerAdapter;
import com.jalvonex.universaltools.utils.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 软件管理 用户与系统
 */
public class AppManagerFragemt extends BaseFragment implements View.OnClickListener {

    /**
     * These values are the reverse of AutoStartManagerFragemt's constants of the same names, so a
     * type for this fragment must come from this class's own fields.
     */
    public static final int TYPE_SYSTEM_APP = 110;
    public static final int TYPE_USER_APP = 111;
    public static final String KEY_TYPE = "intent_key_type";

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private AppManagerAdapter mAppManagerAdapter;
    private int type = 0;
    @BindView(R.id.scrollView)
    NestedScrollView mNestedScrollView;
    /**
     * An uninstall event removes a row only when its package name equals this value.
     */
    public String unInstallpackageName = null;
    private AppInfoTask mAppInfoTask;

    public static AppManagerFragemt newInstance(int type) {
        AppManagerFragemt f = new AppManagerFragemt();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void initView(View view) {
        // Must run first, because the background task reads type to decide which apps to add.
        initData();

        // Starts empty; rows are appended as the scan finds them.
        mAppManagerAdapter = new AppManagerAdapter(this, R.layout.item_app_manager, null);
        mRecyclerView.setAdapter(mAppManagerAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Disabled so the list scrolls with the enclosing NestedScrollView rather than on its own.
        mRecyclerView.setNestedScrollingEnabled(false); //关闭RecyclerView的嵌套滑动
        mAppManagerAdapter.setOnItemClickListener(new OnItemClickListenerImpl());

        mAppInfoTask = new AppInfoTask();
        mAppInfoTask.execute();

        // Registers the fragment so that unInstallApp receives UnInstallAppBean events on the main
        // thread.
        setRegisterRxBus();//订阅
    }

    //app管理器  app卸载后，删除列表
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void unInstallApp(UnInstallAppBean bean) {
        // The event's package must match the recorded one, so an event for any other package
        // leaves the list unchanged.
        if (bean != null && TextUtils.equals(bean.packageName, unInstallpackageName) && mAppManagerAdapter != null) {
            mAppManagerAdapter.removeItem(bean.packageName);
        }
    }

    /**
     * Called from the background task; the adapter change is posted to the UI thread because views
     * may be touched only there, and mContext must be an Activity.
     */
    public void addAppInfo(AppInfoBean infoBean) {
        ((Activity) mContext).runOnUiThread(() -> mAppManagerAdapter.addData(infoBean));
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Arguments are set only by newInstance; a fragment created another way gets a null bundle
        // here.
        type = bundle.getInt(KEY_TYPE);
        switch (type) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_app_manager;
    }

    @OnClick({})
    @Override
    public void onClick(View v) {
    }


     class AppInfoTask extends AsyncTask<String, AppInfoBean, List<AppInfoBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<AppInfoBean> doInBackground(String... params) {
            List<AppInfoBean> appBeanList = new ArrayList<>();
            PackageManager packageManager = MyApplication.getApplication().getPackageManager();
            // Flag 0 asks only for basic package info, which is enough for the applicationInfo
            // fields read below.
            List<PackageInfo> list = packageManager.getInstalledPackages(0);
            for (PackageInfo packageInfo : list) {
                AppInfoBean appBean = new AppInfoBean();

                appBean.appIcon = packageInfo.applicationInfo.loadIcon(packageManager);
                appBean.appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                appBean.appPackageName = packageInfo.applicationInfo.packageName;
                appBean.apkPath = packageInfo.applicationInfo.sourceDir;
                File f = new File(packageInfo.applicationInfo.sourceDir);
                // The size is the byte length of the base APK file, narrowed to int.
                appBean.appSize = (int) f.length();
                int flags = packageInfo.applicationInfo.flags;
                // Each package falls into exactly one kind: FLAG_SYSTEM sets isSystem, and every
                // other package is treated as a user app through isSd.
                if((flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                {
                    appBean.isSystem = true;
                }else
                {
                    appBean.isSd = true;
                }

                // A type other than the two constants adds nothing, so the list stays empty.
                if (type == TYPE_SYSTEM_APP) {
                    if (appBean.isSystem) {
                        appBeanList.add(appBean);
                        addAppInfo(appBean);
                    }
                } else if (type == TYPE_USER_APP) {
                    if (appBean.isSd) {
                        appBeanList.add(appBean);
                        addAppInfo(appBean);
                    }
                }
            }
            return appBeanList;
        }

        @Override
        protected void onPostExecute(List<AppInfoBean> appBeanList) {

        }

    }




    public class OnItemClickListenerImpl implements OnItemClickListener {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            AppInfoBean appBean = (AppInfoBean) adapter.getItem(position);
            // Opens the details screen for the tapped package through AppUtils.
            AppUtils.startAppInfoActivity(mContext, appBean.appPackageName);

        }
    }
}
