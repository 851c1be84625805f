package com.jalvonex.universaltools.cleanprocess;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Debug;

import com.jalvonex.universaltools.bean.AppProcessInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans the running app processes: each one's app label and icon come from the package manager,
 * its memory from the activity manager. onStartScan and onFinish (or onCancel) come on the main
 * thread, onScaning and onFind from the scan's thread.
 */
public class ProcessManager {

    private final Context mContext;
    private final ActivityManager mActivityManager;
    private final PackageManager mPackageManager;
    private IScanProcessCallback mCallback;
    private ScanProcessTask mScanTask;

    public ProcessManager(Context context) {
        mContext = context.getApplicationContext();
        mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        mPackageManager = mContext.getPackageManager();
    }

    public void setIScanProcessCallback(IScanProcessCallback callback) {
        mCallback = callback;
    }

    public void startScanProcess() {
        mScanTask = new ScanProcessTask();
        mScanTask.execute();
    }

    public void cancle() {
        if (mScanTask != null) {
            mScanTask.cancel(true);
        }
    }

    private class ScanProcessTask extends AsyncTask<Void, Void, List<AppProcessInfo>> {

        @Override
        protected void onPreExecute() {
            mCallback.onStartScan();
        }

        @Override
        protected List<AppProcessInfo> doInBackground(Void... voids) {
            List<AppProcessInfo> list = new ArrayList<>();
            List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
            if (processes == null) {
                return list;
            }
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (isCancelled()) {
                    break;
                }
                // The app's first package names the process; this app itself is not offered.
                String packageName = process.pkgList != null && process.pkgList.length > 0
                        ? process.pkgList[0] : process.processName;
                if (mContext.getPackageName().equals(packageName)) {
                    continue;
                }
                ApplicationInfo appInfo;
                try {
                    appInfo = mPackageManager.getApplicationInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // A process of no installed app (a system daemon) cannot be stopped by package.
                    continue;
                }
                AppProcessInfo info = new AppProcessInfo();
                info.packageName = packageName;
                info.appName = appInfo.loadLabel(mPackageManager).toString();
                info.icon = appInfo.loadIcon(mPackageManager);
                mCallback.onScaning(info);
                Debug.MemoryInfo[] memoryInfos = mActivityManager.getProcessMemoryInfo(new int[]{process.pid});
                if (memoryInfos != null && memoryInfos.length > 0) {
                    // Proportional set size, in kB.
                    info.memory = memoryInfos[0].getTotalPss() * 1024L;
                }
                list.add(info);
                mCallback.onFind(info);
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<AppProcessInfo> list) {
            mCallback.onFinish(list);
        }

        @Override
        protected void onCancelled(List<AppProcessInfo> list) {
            mCallback.onCancel();
        }
    }
}
