/*
 * Scans installed apps for cache size and clears app caches. startScanSysCache runs a
 * SystemCacheScanTask that lists installed applications, records how many there are, and asks
 * PackageManager for each app's size stats through reflection. A single PackageStatsObserver
 * receives every result: it counts it, keeps beans with a nonzero cache, sends each bean as a
 * local broadcast, and sends a finish broadcast once the count reaches the total. The scan
 * counters and the result list are fields shared by the task and the observer, so the list is
 * complete only after the finish broadcast. cleanAppsCache deletes the external cache folders of
 * checked apps, then reflectively asks the system to free storage.
 */
package com.jalvonex.universaltools.cleancache;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.jalvonex.universaltools.bean.CacheAppInfoBean;
import com.jalvonex.universaltools.utils.FileUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description:<br>
 * 1.扫描系统中所有app的缓存信息<br>
 * 2.清除缓存<br>
 * 使用：扫描：CacheManager manager = new CacheManager(Context);<br>
 * manager.startScanSysCache();<br>
 * 清理：manager.cleanAppsCache(List &lt CacheAppInfoBean &gt);<br>
 */

public class CacheManager {
    /**
     * Local broadcast sent for each package whose stats were read, carrying the bean under the
     * "infoBean" extra, whether or not its cache is zero.
     */
    public static final String CLEAN_CACHE_ACTION = "com.jalvonex.universaltoos.cleancache.action";
    /**
     * Local broadcast with no extras, sent when the observer has counted a result for every
     * installed app; appInfoBeans is sorted just before it.
     */
    public static final String CLEAN_FINISH_ACTION = "com.jalvonex.universaltoos.cleanfinish.action";

    private PackageManager mPackageManager;

    /**
     * 需要扫描的应用总数
     */
    private int mTotalCount = 0;
    /**
     * Always an application context (see the constructor); used for the package manager, the
     * external cache folder and LocalBroadcastManager.
     */
    private Context mContext;
    /**
     * 已扫描的应用数
     */
    private int mScanCount = 0;
    /**
     * Replaced with a new list at the start of each scan's background work and filled by observer
     * callbacks; null before the first scan.
     */
    private List<CacheAppInfoBean> appInfoBeans;
    /**
     * 扫描系统缓存的任务
     */

    private SystemCacheScanTask mCacheScanTask;

    public CacheManager(Context context) {
        // An Application is kept as is; any other context is swapped for its application context.
        mContext = context instanceof Application ? context : context.getApplicationContext();
        init();
    }

    private void init() {
        mPackageManager = mContext.getPackageManager();
    }

    /**
     * Returns the live list rather than a copy; it is null before any scan and is sorted only once
     * CLEAN_FINISH_ACTION has been sent.
     */
    public List<CacheAppInfoBean> getAppInfoBeans() {
        return this.appInfoBeans;
    }

    /**
     * 开启扫描系统缓存信息
     */
    public void startScanSysCache() {
        // A fresh task on each call, because an AsyncTask instance can be executed only once; its
        // onPreExecute resets both counters.
        mCacheScanTask = new SystemCacheScanTask();
        mCacheScanTask.execute();

    }

    /**
     * 取消扫描任务
     */
    public void cancleScan() {
        if (mCacheScanTask != null && !mCacheScanTask.isCancelled()) {
            // Passing true lets the background thread be interrupted while it is still issuing
            // size requests.
            mCacheScanTask.cancel(true);
        }
    }

    /**
     * 反射得到pkgName的缓存大小
     */
    private void getPackageInfo(String pkgName, PackageStatsObserver statsObserver) {
        // getPackageSizeInfo(String, IPackageStatsObserver) is not public API, so it is looked up
        // on the runtime PackageManager class; its result reaches statsObserver as a callback.
        Method getPackageSizeInfoMethod = null;
        Class<?>[] parameterTypes = new Class[2];
        boolean requested = false;

        try {
            parameterTypes[0] = String.class;
            parameterTypes[1] = IPackageStatsObserver.class;
            getPackageSizeInfoMethod = mPackageManager.getClass().getMethod(
                    "getPackageSizeInfo", parameterTypes);
            getPackageSizeInfoMethod.invoke(mPackageManager, pkgName,
                    statsObserver);
            // Set only after invoke returns without throwing, so the fallback below runs exactly
            // when the request could not be made.
            requested = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // A request that failed gets no callback, so it counts as a failed result here.
        if (!requested) {
            statsObserver.onGetStatsCompleted(null, false);
        }
    }

    /**
     * 得到需要清理的缓存，并清理
     */
    public boolean cleanAppsCache(List<CacheAppInfoBean> cacheAppInfoList) {
        // This app's own external cache folder serves as a path template; when it is null, or the
        // list is null or empty, the method returns true and does nothing.
        File extraCache = mContext.getExternalCacheDir();
        boolean cacheAppInfoSuccess = false;
        if (extraCache == null) {
            return true;
        } else {
            if (cacheAppInfoList == null || cacheAppInfoList.isEmpty()) {
                return true;
            } else {
                PackageManager pm = mContext.getPackageManager();
                // Each installed app is matched against every bean by package name, so beans for
                // apps that are no longer installed are skipped.
                List<ApplicationInfo> installedpackages = pm.getInstalledApplications(PackageManager.GET_GIDS);
                for (ApplicationInfo info : installedpackages) {
                    for (CacheAppInfoBean cacheAppInfoBean : cacheAppInfoList) {
                        if (TextUtils.equals(cacheAppInfoBean.packageName, info.packageName)) {
                            if (cacheAppInfoBean.isChecked) {
                                //删除外置存储的缓存
                                String exterCache;
                                // Every occurrence of this app's package name in the path is
                                // swapped for the target's. Example:
                                // …/Android/data/com.jalvonex.universaltools/cache becomes
                                // …/Android/data/com.example.a/cache.
                                exterCache = extraCache.getAbsolutePath().replace(mContext.getPackageName(), info.packageName);
                                File extraCacheFile = new File(exterCache);
                                if (extraCacheFile.exists() && extraCacheFile.isDirectory()) {
                                    FileUtils.deleteTarget(exterCache);
                                }
                            }
                        }
                    }
                }
                //清除系统缓存
                final boolean[] isSuccess = {false};
                Method freeStorageAndNotify = null;
                try {
                    freeStorageAndNotify = pm.getClass().getMethod(
                            "freeStorageAndNotify", new Class<?>[]{
                                    Long.TYPE, IPackageDataObserver.class});
                    // Long.MAX_VALUE requests the largest possible amount of freed storage.
                    long size = Long.MAX_VALUE;
                    freeStorageAndNotify.invoke(pm, size,
                            new IPackageDataObserver.Stub() {

                                @Override
                                public void onRemoveCompleted(
                                        String packagename, boolean clearsucc)
                                        throws RemoteException {

                                    isSuccess[0] = clearsucc;
                                }
                            });
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // Reads whatever the observer has written so far; it stays false if the method
                // could not be found or invoked.
                cacheAppInfoSuccess = isSuccess[0];
            }
        }
        return cacheAppInfoSuccess;
    }

    /**
     * 接收应用包大小信息的回调
     */
    class PackageStatsObserver extends IPackageStatsObserver.Stub {

        /**
         * Synchronized so that counting and list appends from callbacks, and from the direct
         * fallback call in getPackageInfo, do not interleave. Each call, failed or not, counts
         * toward mTotalCount.
         */
        @Override
        public synchronized void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            mScanCount++;
            if (succeeded && pStats != null) {
                CacheAppInfoBean infoBean = new CacheAppInfoBean();
                infoBean.packageName = pStats.packageName;
                // Starts checked, so cleanAppsCache cleans this app unless it is unchecked later.
                infoBean.isChecked = true;
                // Internal plus external cache. Example: 2048 + 1024 gives 3072, so the bean is
                // kept; 0 + 0 is broadcast but not kept.
                infoBean.cacheSize = pStats.cacheSize + pStats.externalCacheSize;
                if (infoBean.cacheSize > 0) {
                    appInfoBeans.add(infoBean);
                }

                Intent intent = new Intent(CacheManager.CLEAN_CACHE_ACTION);
                intent.putExtra("infoBean", infoBean);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }

            // Compares against the total set in doInBackground, for failed results too. Sorting
            // then reversing leaves the list in descending natural order of the beans.
            if (mScanCount == mTotalCount) {
                Collections.sort(appInfoBeans);
                Collections.reverse(appInfoBeans);
                Intent finishIntent = new Intent(CacheManager.CLEAN_FINISH_ACTION);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(finishIntent);
            }


        }

    }

    /**
     * 扫描系统缓存的任务类
     */
    class SystemCacheScanTask extends AsyncTask<Void, Void, Void> {

        public SystemCacheScanTask() {
        }

        /**
         * Runs on the UI thread before doInBackground and resets the shared counters for the new
         * scan.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mTotalCount = 0;
            mScanCount = 0;

        }

        @Override
        protected Void doInBackground(Void... voids) {
            appInfoBeans = new ArrayList<>();
            List<ApplicationInfo> installedpackages = mPackageManager
                    .getInstalledApplications(PackageManager.GET_GIDS);
            // Set before the first request, so the finish check in the observer compares against
            // the real count. Example: with 3 apps, the third callback makes mScanCount 3 and
            // triggers the finish broadcast.
            mTotalCount = installedpackages.size();

            // With no apps, no request is made, so no observer call happens and no finish
            // broadcast is sent.
            if (installedpackages == null || installedpackages.isEmpty()) {
                return null;
            }

            // One observer is shared by all requests, so its counter covers the whole scan.
            final PackageStatsObserver statsObserver = new PackageStatsObserver();
            for (int i = 0; i < installedpackages.size(); i++) {
                ApplicationInfo info = installedpackages.get(i);
                String pkgname = info.packageName;
                getPackageInfo(pkgname, statsObserver);
            }
            return null;
        }

        /**
         * Left empty because completion is signalled by the observer's finish broadcast, not by
         * the task ending.
         */
        @Override
        protected void onPostExecute(Void result) {
        }
    }


}
