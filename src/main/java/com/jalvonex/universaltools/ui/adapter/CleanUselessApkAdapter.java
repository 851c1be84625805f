package com.jalvonex.universaltools.ui.adapter;

import com.jalvonex.universaltools.bean.UnUseApkInfo;

import java.util.List;

/**
 * APK files that a scan found, shown as the big-file cleaner shows its files.
 */
public class CleanUselessApkAdapter extends CleanBigFileAdapter<UnUseApkInfo> {

    public CleanUselessApkAdapter(int layoutResId, List<UnUseApkInfo> data) {
        super(layoutResId, data);
    }
}
