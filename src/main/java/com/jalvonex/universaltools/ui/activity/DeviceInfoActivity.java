/*
 * Fills a read-only page once in initView from Build fields and the screen, RAM and storage
 * helpers, each formatted into its own string resource; nothing on it is refreshed while the
 * screen stays open.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.SDCardInfo;
import com.jalvonex.universaltools.utils.FileUtils;
import com.jalvonex.universaltools.utils.RamUtils;
import com.jalvonex.universaltools.utils.RomUtils;
import com.jalvonex.universaltools.utils.ScreenUtils;

/**
 * This device's model and maker, Android version, screen, memory and internal storage.
 */
public class DeviceInfoActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.deviceModel)
    TextView mDeviceModel;
    @BindView(R.id.androidVersion)
    TextView mAndroidVersion;
    @BindView(R.id.screenResolution)
    TextView mScreenResolution;
    @BindView(R.id.totalRam)
    TextView mTotalRam;
    @BindView(R.id.romTotal)
    TextView mRomTotal;
    @BindView(R.id.romFree)
    TextView mRomFree;

    public static void startDeviceInfoActivity(Context context) {
        Intent intent = new Intent(context, DeviceInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_device_info;
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.device_info);
        mToolbar.setNavigationOnClickListener(view -> finish());
        // Model and maker go into the format in that order.
        mDeviceModel.setText(getString(R.string.device_model, Build.MODEL, Build.MANUFACTURER));
        mAndroidVersion.setText(getString(R.string.android_version, Build.VERSION.RELEASE));
        Point size = ScreenUtils.getScreenSize(this);
        // The x value fills the first placeholder and the y value the second.
        mScreenResolution.setText(getString(R.string.screen_resolution, size.x, size.y));
        // RamUtils' figure is multiplied by 1024 before FileUtils formats it, so a figure of
        // 2,000,000 is passed as 2,048,000,000.
        mTotalRam.setText(getString(R.string.total_ram, FileUtils.formatFileSize(this, RamUtils.getTotalRamSize() * 1024)));
        SDCardInfo rom = RomUtils.getInternalInfo();
        // When RomUtils returns null, both storage rows keep the text the layout gives them.
        if (rom != null) {
            mRomTotal.setText(getString(R.string.rom_total, FileUtils.formatFileSize(this, rom.totalSize)));
            mRomFree.setText(getString(R.string.rom_free, FileUtils.formatFileSize(this, rom.availableSize)));
        }
    }
}
