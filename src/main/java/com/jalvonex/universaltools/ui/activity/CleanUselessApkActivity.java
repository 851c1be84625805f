/*
 * Scans storage for APK files and lists them for deletion. A header shows the running count and
 * total size. ScanFileManager reports progress through the IScanFileCallback methods, and each of
 * them posts its view and counter updates with runOnUiThread. Every found file becomes an
 * UnUseApkInfo row in the adapter. A row starts checked only when its package is already installed
 * at the same or a newer version. The clean button has two roles: while isRunning is true it stops
 * the scan, and afterwards it deletes the checked rows once the user confirms. The scan is also
 * stopped when the activity is destroyed.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.application.MyApplication;
import com.jalvonex.universaltools.bean.ApkInfo;
import com.jalvonex.universaltools.bean.UnUseApkInfo;
import com.jalvonex.universaltools.scanfile.IScanFileCallback;
import com.jalvonex.universaltools.scanfile.MimeTypes;
import com.jalvonex.universaltools.scanfile.ScanFileManager;
import com.jalvonex.universaltools.ui.adapter.CleanUselessApkAdapter;
import com.jalvonex.universaltools.ui.widget.dialog.MaterialDialog;
import com.jalvonex.universaltools.utils.FileUtils;
import com.jalvonex.universaltools.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CleanUselessApkActivity extends BaseActivity implements IScanFileCallback {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.clean)
    TextView mClean;
    @BindView(R.id.emptyview)
    RelativeLayout mEmptyView;

    /**
     * Holds the UnUseApkInfo rows shown under the summary header. Rows are added in onFindBigFile
     * and removed in showDeleteDialog.
     */
    private CleanUselessApkAdapter mUselessApkAdapter;

    /**
     * The counter and the byte total only grow, inside the runnable posted from onFindBigFile, so
     * they reflect every file found during the scan.
     */
    private int mTotalFileCount = 0;
    private long mTotalFileSize = 0;
    private View mHeadView;

    private TextView mCacheSize;
    private TextView mFileCount;
    private TextView mCurrScan;

    private ScanFileManager mScanFileManager;

    /**
     * True from onStartScan until onComplete or a user stop; onClick uses it to decide whether the
     * button stops the scan or deletes.
     */
    private boolean isRunning = false;

    private MaterialDialog mDeleteDialog;


    /**
     * Static launcher so callers don't build the Intent themselves.
     */
    public static void startCleanUselessApkActivity(Context context) {

        Intent intent = new Intent(context, CleanUselessApkActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_clean_useless_apk_file;
    }

    @Override
    protected void initView() {

        mToolbar.setTitle(R.string.clean_unuse_apk);
        mToolbar.setNavigationOnClickListener(v -> finish());
        // The button starts as "stop" because the scan is started further down in this method;
        // onComplete relabels it once the scan ends.
        mClean.setText(getString(R.string.stop));

        // The header is inflated without a parent and attached to the adapter below as its header
        // view.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.clean_useless_apk_head, null, false);
        mCacheSize = mHeadView.findViewById(R.id.cacheSize);
        mCurrScan = mHeadView.findViewById(R.id.currscan);
        mFileCount = mHeadView.findViewById(R.id.notice);
        mFileCount.setText(getString(R.string.scan_apk_file_count, "0"));
        mCacheSize.setText("0 MB");

        mScanFileManager = new ScanFileManager(this);
        // Starts the scan right away, with this activity as the callback target; the results reach
        // the list through onFindBigFile.
        mScanFileManager.startScanFile(this, 1001);

        mUselessApkAdapter = new CleanUselessApkAdapter(R.layout.item_clean_useless_apk_file, null);
        mRecyclerView.setAdapter(mUselessApkAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mUselessApkAdapter.addHeaderView(mHeadView);
        mUselessApkAdapter.setOnItemClickListener(new OnItemClickListenerImpl());

    }

    @OnClick(R.id.clean)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clean:
                // While the scan runs, this press only stops it and hides the current-path line.
                // Otherwise it gathers the checked rows and hands them to the confirm dialog.
                if (isRunning) {
                    isRunning = false;
                    mCurrScan.setVisibility(View.GONE);
                    mScanFileManager.stopScan();
                } else {
                    // An empty list does nothing. A list with nothing checked gives an empty
                    // selection, which showDeleteDialog answers with a toast.
                    if (mUselessApkAdapter != null && mUselessApkAdapter.getData().size() > 0) {
                        List<UnUseApkInfo> files = mUselessApkAdapter.getData();
                        List<UnUseApkInfo> checkedFiles = new ArrayList<>();
                        for (UnUseApkInfo file : files) {
                            if (file.isChecked) {
                                checkedFiles.add(file);
                            }
                        }
                        showDeleteDialog(checkedFiles);
                    }
                }
                break;
        }
    }

    /**
     * Shows the path currently being scanned. It is skipped for a null file or before the header
     * views exist, and the text is set on the UI thread.
     */
    public void updataScan(File file) {

        if (mCurrScan != null && file != null) {

            runOnUiThread(() -> mCurrScan.setText(getString(R.string.scan_ing, file.getAbsolutePath())));
        }
    }

    @Override
    public void onStartScan(File file) {
        isRunning = true;
    }

    @Override
    public void onScaning(File file) {
        updataScan(file);
    }

    @Override
    public void onFindBigFile(File file) {

        // Counters, header text and adapter are all changed inside this one UI-thread runnable, so
        // they stay consistent with one another.
        runOnUiThread(() -> {
            mTotalFileCount++;
            mTotalFileSize += file.length();
            mFileCount.setText(getString(R.string.scan_apk_file_count, "" + mTotalFileCount));
            mCacheSize.setText(FileUtils.formatFileSize(this, mTotalFileSize));

            UnUseApkInfo unUseApkInfo = new UnUseApkInfo();
            unUseApkInfo.fileName = file.getName();
            unUseApkInfo.fileSize = file.length();
            // Rows default to checked; this stays true when the APK can't be parsed or has no
            // package name.
            unUseApkInfo.isChecked = true;

            ApkInfo apkInfo = FileUtils.getApkInfo(file.getAbsolutePath());
            if (apkInfo != null && !TextUtils.isEmpty(apkInfo.getPackageName())) {
                // apk 进行版本比较
                // 如果已安装的程序版本不低于这个apk的版本 选择这个apk 否则取消
                boolean isExist = compareToInstall(apkInfo.getVersionCode(), apkInfo.getPackageName());
                // The row is checked only when the package is installed at an equal or higher
                // version. For example, an APK at 12 with 15 installed is checked, an APK at 20
                // with 15 installed is unchecked, and an APK whose package isn't installed is
                // unchecked.
                unUseApkInfo.isChecked = isExist;
            }

            unUseApkInfo.filePath = file.getAbsolutePath();
            unUseApkInfo.fileIcon = MimeTypes.getIconForExt(FileUtils.getExtension(file.getName()));

            // A result of 0 means MimeTypes has no icon for the extension, so the generic
            // unknown-file icon is used instead.
            if (unUseApkInfo.fileIcon == 0) {
                unUseApkInfo.fileIcon = R.drawable.icon_file_unkown;
            }

            mUselessApkAdapter.addData(unUseApkInfo);

        });
    }

    @Override
    public void onComplete(List<File> fileList) {

        // A scan stopped in onDestroy completes after the views are unbound.
        if (isDestroyed()) return;
        // Ends the running state, hides the path line and relabels the button "clean now"; the
        // empty view appears only when no APK was found.
        isRunning = false;
        mCurrScan.setVisibility(View.INVISIBLE);
        mClean.setText(R.string.clean_now);

        if (mUselessApkAdapter.getData().size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog's message includes the number of selected files. The negative slot carries the
     * "sure" label and performs the deletion, while the positive slot carries the cancel label and
     * only dismisses.
     */
    public void showDeleteDialog(List<UnUseApkInfo> delteFiles) {
        if (delteFiles != null && !delteFiles.isEmpty()) {
            mDeleteDialog = new MaterialDialog(this);
            mDeleteDialog.setTitle(R.string.delete_useless_apk_title);
            mDeleteDialog.setMessage(getString(R.string.delete_select_useless_apk, "" + delteFiles.size()));
            mDeleteDialog.setNegativeButton(R.string.sure, v -> {

                mDeleteDialog.dismiss();
                // Each checked path is deleted from disk, and then the same rows are removed from
                // the adapter so the list matches the files.
                for (UnUseApkInfo file : delteFiles) {
                    if (file.isChecked) {
                        FileUtils.deleteTarget(file.filePath);
                    }
                }
                mUselessApkAdapter.removeData(delteFiles);
                mUselessApkAdapter.notifyDataSetChanged();
            });

            mDeleteDialog.setPositiveButton(R.string.cancle, v -> mDeleteDialog.dismiss());
            mDeleteDialog.show();
        } else {
            // A null or empty selection shows a prompt asking the user to pick files instead of
            // opening the dialog.
            ToastUtils.showLong(this, R.string.select_delete_file);
        }
    }

    public class OnItemClickListenerImpl implements BaseQuickAdapter.OnItemClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        }
    }

    // 判断应用是否安装，并且apk的版本不高于安装的版本
    private boolean compareToInstall(int apkVersionCode, String apkPackageName) {

        // Stays false when the package is not installed, because getPackageInfo then throws
        // NameNotFoundException, which is caught below.
        boolean isExsit = false;

        try {
            PackageManager packageManager = MyApplication.getApplication().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(apkPackageName, 0);
            int installVersionCode = packageInfo.versionCode;

            // Equal versions count as installed, so a duplicate of the installed build gets
            // checked for deletion.
            if (apkVersionCode <= installVersionCode) {
                isExsit = true;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }

        return isExsit;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the background scan so it no longer reports files to this activity after it is
        // gone.
        mScanFileManager.stopScan();
    }
}
