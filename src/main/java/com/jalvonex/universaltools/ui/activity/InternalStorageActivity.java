/*
 * Reads the internal storage figures once in initView to fill a text line and a used-space bar,
 * and routes the five cleaner buttons by view id to their own screens, leaving this one beneath
 * them on the back stack.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.SDCardInfo;
import com.jalvonex.universaltools.utils.FileUtils;
import com.jalvonex.universaltools.utils.RomUtils;

/**
 * Internal storage: how much of it is used, and the cleaners that free it.
 */
public class InternalStorageActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.describe1)
    TextView mSpaceInfo;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    public static void startInternalStorageActivity(Context context) {
        Intent intent = new Intent(context, InternalStorageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_internal_storage;
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.inner_storage);
        mToolbar.setNavigationOnClickListener(v -> finish());
        SDCardInfo info = RomUtils.getInternalInfo();
        // A null result or a zero total leaves the text and bar as laid out, and also keeps the
        // percentage below from dividing by zero.
        if (info != null && info.totalSize > 0) {
            // Total size fills the first placeholder and free space the second.
            mSpaceInfo.setText(getString(R.string.space_info, FileUtils.formatFileSize(this, info.totalSize),
                    FileUtils.formatFileSize(this, info.availableSize)));
            // Used space as a whole percent: 64 GB total with 16 GB free gives 48 × 100 / 64 = 75.
            // Multiplying before dividing matters, since dividing first would truncate any partial
            // use to 0.
            mProgressBar.setProgress((int) ((info.totalSize - info.availableSize) * 100 / info.totalSize));
        }
    }

    @OnClick({R.id.clean_process, R.id.clean_cache, R.id.clean_big_file, R.id.clean_apk, R.id.clean_image})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_process:
                CleanProcessActivity.startCleanProcessActivity(this);
                break;
            case R.id.clean_cache:
                CleanSystemCacheActivity.startCleanSystemCacheActivity(this);
                break;
            case R.id.clean_big_file:
                CleanBigFileActivity.startCleanBigFileActivity(this);
                break;
            case R.id.clean_apk:
                CleanUselessApkActivity.startCleanUselessApkActivity(this);
                break;
            case R.id.clean_image:
                SimialarImageActivity.startSimialarImageActivity(this);
                break;
            // Ids not listed above do nothing.
            default:
                break;
        }
    }
}
