/*
 * Scans storage for big files through ScanFileManager and lists each file it finds, checked by
 * default, under a header showing the running count and total size. Scan callbacks hand their UI
 * work to runOnUiThread, so the counters and the list change only on the main thread. The single
 * clean button has two roles, chosen by isRunning: while a scan runs it stops the scan, and
 * afterwards it collects the checked rows. Those rows go to a confirmation dialog that deletes the
 * files from disk and drops them from the list. onComplete switches the button label to the clean
 * action and shows the empty view when nothing was found.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.BigFileInfo;
import com.jalvonex.universaltools.scanfile.IScanFileCallback;
import com.jalvonex.universaltools.scanfile.MimeTypes;
import com.jalvonex.universaltools.scanfile.ScanFileManager;
import com.jalvonex.universaltools.ui.adapter.CleanBigFileAdapter;
import com.jalvonex.universaltools.ui.widget.dialog.MaterialDialog;
import com.jalvonex.universaltools.utils.FileUtils;
import com.jalvonex.universaltools.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件清理的页面
 */

public class CleanBigFileActivity extends BaseActivity implements IScanFileCallback {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    private TextView mCurrScan;
    private TextView mCacheSize;
    private TextView mFileCount;
    @BindView(R.id.clean)
    TextView mClean;
    /**
     * Totals for the header. They grow with each found file and are never reduced when rows are
     * deleted.
     */
    private int mTotalFileCount = 0;
    private long mTotalFileSize = 0;
    private MaterialDialog mDeleteDialog;
    private ScanFileManager mScanFileManager;

    private View mHeadView;

    @BindView(R.id.emptyview)
    RelativeLayout mEmptyView;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private CleanBigFileAdapter mBigFileAdapter;
    /**
     * Set by onStartScan and cleared by onComplete or by a stop press. The clean button reads it
     * to choose between stopping the scan and offering deletion.
     */
    private boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void startCleanBigFileActivity(Context context) {
        Intent intent = new Intent(context, CleanBigFileActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.clean_big_file);
        mToolbar.setNavigationOnClickListener(v -> finish());

        // The button starts as a stop action because the scan is started below, in this same
        // method.
        mClean.setText(getString(R.string.stop));

        mHeadView = LayoutInflater.from(this).inflate(R.layout.clean_big_file_head, null, false);
        mCacheSize = mHeadView.findViewById(R.id.cacheSize);
        mCurrScan = mHeadView.findViewById(R.id.currscan);
        mFileCount = mHeadView.findViewById(R.id.notice);

        // The count is passed as a string into the format resource, so the header reads zero until
        // the first file is found.
        mFileCount.setText(getString(R.string.scan_big_file_count, "0"));

        mCacheSize.setText("0 MB");

        mScanFileManager = new ScanFileManager(this);
        // This activity is passed as the IScanFileCallback, so the onStartScan, onScaning,
        // onFindBigFile and onComplete methods below receive the scan events.
        mScanFileManager.startScanFile(this, 1000);

        mBigFileAdapter = new CleanBigFileAdapter(R.layout.item_clean_big_file, null);
        mRecyclerView.setAdapter(mBigFileAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mBigFileAdapter.addHeaderView(mHeadView);
        mBigFileAdapter.setOnItemClickListener(new OnItemClickListenerImpl());
    }

    /**
     * Registered on the adapter, but a row click does nothing.
     */
    public class OnItemClickListenerImpl implements BaseQuickAdapter.OnItemClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        }
    }

    /**
     * The label is set through runOnUiThread. Calls made before the header exists, or with a null
     * file, are ignored.
     */
    public void updataScan(File file) {
        if (mCurrScan != null && file != null) {
            runOnUiThread(() -> mCurrScan.setText(getString(R.string.scan_ing,file.getAbsolutePath())));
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
        // The counters are changed inside the posted block, so they are read and written only on
        // the UI thread. For example, finding files of 3 MB and then 5 MB leaves a count of 2 and
        // a total of 8 MB, formatted by FileUtils.
        runOnUiThread(() -> {
            mTotalFileCount = mTotalFileCount + 1;
            mTotalFileSize = mTotalFileSize + file.length();
            mFileCount.setText(getString(R.string.scan_big_file_count, "" + mTotalFileCount));
            mCacheSize.setText(FileUtils.formatFileSize(this, mTotalFileSize));

            BigFileInfo fileInfo = new BigFileInfo();
            fileInfo.fileName = file.getName();
            fileInfo.fileSize = file.length();
            // New rows start checked, so pressing clean after the scan selects every found file
            // unless the user unchecks some.
            fileInfo.isChecked = true;
            fileInfo.filePath = file.getAbsolutePath();
            fileInfo.fileIcon = MimeTypes.getIconForExt(FileUtils.getExtension(file.getName()));
            // A zero from MimeTypes means no icon is known for that extension, so the generic
            // unknown-file icon is used instead.
            if (fileInfo.fileIcon == 0) {
                fileInfo.fileIcon = R.drawable.icon_file_unkown;
            }
            mBigFileAdapter.addData(fileInfo);
        });
    }

    @Override
    public void onComplete(List<File> filePathList) {
        // A scan stopped in onDestroy completes after the views are unbound.
        if (isDestroyed()) return;
        // These lines reset the button to the clean action, hide the current-path label and show
        // the empty view only when no row was added.
        isRunning = false;
        mCurrScan.setVisibility(View.INVISIBLE);
        mClean.setText(R.string.clean_now);
        if (mBigFileAdapter.getData().size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_clean_big_file;
    }

    /**
     * 显示是否要删除的dialog
     */
    public void showDeleteDialog(List<BigFileInfo> filePathList) {
        // A null or empty selection shows a toast instead of the dialog. The negative button,
        // labelled sure, deletes each file by its path and drops its row. The positive button,
        // labelled cancel, only closes the dialog.
        if (filePathList != null && !filePathList.isEmpty()) {
            mDeleteDialog = new MaterialDialog(this);
            mDeleteDialog.setTitle(R.string.delete_big_file_title);
            mDeleteDialog.setMessage(getString(R.string.delete_select_file, "" + filePathList.size()));
            mDeleteDialog.setNegativeButton(R.string.sure, v -> {
                mDeleteDialog.dismiss();
                for (BigFileInfo fileInfo : filePathList) {
                    // Files are deleted by the path recorded when they were found. The rows are
                    // removed only after every delete call has returned.
                    FileUtils.deleteTarget(fileInfo.filePath);
                }
                mBigFileAdapter.removeData(filePathList);
                mBigFileAdapter.notifyDataSetChanged();
            });
            mDeleteDialog.setPositiveButton(R.string.cancle, v -> mDeleteDialog.dismiss());
            mDeleteDialog.show();

        } else {
            ToastUtils.showLong(this, R.string.select_delete_file);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here can still end in onComplete, which is why onComplete checks isDestroyed
        // first.
        mScanFileManager.stopScan();
    }

    @OnClick(R.id.clean)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean:
                // The stop press hides the label but leaves the button text alone. The switch to
                // the clean label happens in onComplete.
                if (isRunning) {
                    isRunning = false;
                    mCurrScan.setVisibility(View.GONE);
                    mScanFileManager.stopScan();
                } else {
                    if (mBigFileAdapter != null) {
                        // The checked rows are copied into a separate list, so the dialog and
                        // removeData work on that list rather than on the adapter's own data. If
                        // no row is checked, the list is empty and showDeleteDialog shows a toast
                        // instead.
                        if (mBigFileAdapter.getData().size() > 0) {
                            List<BigFileInfo> filePathList = mBigFileAdapter.getData();
                            List<BigFileInfo> filePaths = new ArrayList<>();
                            for (BigFileInfo file : filePathList) {
                                if (file.isChecked) {
                                    filePaths.add(file);
                                }
                            }
                            showDeleteDialog(filePaths);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
