/*
 * Scans running app processes through ProcessManager and lists each one found, checked by default,
 * under a header with the running process count and summed memory. The manager reports through the
 * IScanProcessCallback methods of this activity. onFind and updataScan post their UI work with
 * runOnUiThread. The clean button stops the scan while isRunning is set. Once the scan is over,
 * the same button removes the checked rows from the list, with no dialog and no other call.
 * onFinish, or a stop press, puts the button into its clean state.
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
import com.jalvonex.universaltools.bean.AppProcessInfo;
import com.jalvonex.universaltools.cleanprocess.IScanProcessCallback;
import com.jalvonex.universaltools.cleanprocess.ProcessManager;
import com.jalvonex.universaltools.ui.adapter.CleanProcessAdapter;
import com.jalvonex.universaltools.utils.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 清理进程的页面
 */

public class CleanProcessActivity extends BaseActivity implements IScanProcessCallback {

    private ProcessManager mProcessManager;
    private CleanProcessAdapter mProcessAdapter;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    private View mHeadView;
    private TextView mCurrScan;
    private TextView mCacheSize;
    private TextView mProcessCount;
    @BindView(R.id.clean)
    TextView mClean;
    /**
     * Running totals for the header. They only grow and are not reduced when rows are removed.
     */
    private int mTotalProcessCount = 0;
    private long mTotalMemory = 0;
    @BindView(R.id.emptyview)
    RelativeLayout mEmptyView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Set in onStartScan and cleared by onFinish or a stop press. It decides what the clean button
     * does.
     */
    private boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void startCleanProcessActivity(Context context) {
        Intent intent = new Intent(context, CleanProcessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.clean_process);
        mToolbar.setNavigationOnClickListener(v -> finish());

        mClean.setText(getString(R.string.stop));

        mHeadView = LayoutInflater.from(this).inflate(R.layout.clean_process_head, null, false);
        mCacheSize = mHeadView.findViewById(R.id.cacheSize);
        mCurrScan = mHeadView.findViewById(R.id.currscan);
        mProcessCount = mHeadView.findViewById(R.id.notice);

        mProcessCount.setText(getString(R.string.scan_process_count, "0"));

        mCacheSize.setText("0 MB");

        mProcessManager = new ProcessManager(this);
        // The callback is registered before the scan starts, so the first events already reach
        // this activity.
        mProcessManager.setIScanProcessCallback(this);
        mProcessManager.startScanProcess();

        mProcessAdapter = new CleanProcessAdapter(R.layout.item_clean_process, null);
        mRecyclerView.setAdapter(mProcessAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mProcessAdapter.addHeaderView(mHeadView);
        mProcessAdapter.setOnItemClickListener(new OnItemClickListenerImpl());
    }

    /**
     * Attached to the adapter, but a row click has no effect.
     */
    public class OnItemClickListenerImpl implements BaseQuickAdapter.OnItemClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        }
    }

    /**
     * Shows the app name of the process being scanned, posted to the UI thread. It does nothing
     * before the header exists or when the process is null.
     */
    public void updataScan(AppProcessInfo process) {
        if (mCurrScan != null && process != null) {
            runOnUiThread(() -> mCurrScan.setText(getString(R.string.scan_ing,process.appName)));
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_clean_process;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the scan when the screen is destroyed.
        mProcessManager.cancle();
    }

    @OnClick(R.id.clean)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean:
                // While scanning, this press only cancels the scan, hides the current-name label
                // and turns the button into the clean action.
                if (isRunning) {
                    isRunning = false;
                    mCurrScan.setVisibility(View.GONE);
                    mProcessManager.cancle();
                    mClean.setText(R.string.clean_now);
                } else {
                    if (mProcessAdapter != null) {
                        if (mProcessAdapter.getData().size() > 0) {
                            // Only the checked rows are collected, and they are removed from the
                            // adapter. No call in this method acts on the processes themselves.
                            List<AppProcessInfo> allProcesses = mProcessAdapter.getData();
                            List<AppProcessInfo> processList = new ArrayList<>();
                            for (AppProcessInfo process : allProcesses) {
                                if (process.isChecked) {
                                    processList.add(process);
                                }
                            }
                            mProcessAdapter.removeData(processList);
                            mProcessAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartScan() {
        isRunning = true;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onScaning(AppProcessInfo process) {
        updataScan(process);
    }

    @Override
    public void onFind(AppProcessInfo process) {
        // The counter and memory total are updated inside the posted block, so they change only on
        // the UI thread. For example, processes using 40 MB and 60 MB give a count of 2 and a
        // total of 100 MB, formatted by FileUtils.
        runOnUiThread(() -> {
            mTotalProcessCount = mTotalProcessCount + 1;
            mTotalMemory = mTotalMemory + process.memory;
            mProcessCount.setText(getString(R.string.scan_process_count,""+ mTotalProcessCount));
            mCacheSize.setText(FileUtils.formatFileSize(this, mTotalMemory));
            // Marks the reported object itself as checked before adding it, so every found process
            // is selected for the next clean press.
            process.isChecked = true;
            mProcessAdapter.addData(process);
        });
    }

    @Override
    public void onFinish(List<AppProcessInfo> resultData) {
        // Resets the button to the clean action, hides the scan label and shows the empty view
        // only if no process was added.
        isRunning = false;
        mCurrScan.setVisibility(View.INVISIBLE);
        mClean.setText(R.string.clean_now);
        if (mProcessAdapter.getData().size() == 0){
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }
}
