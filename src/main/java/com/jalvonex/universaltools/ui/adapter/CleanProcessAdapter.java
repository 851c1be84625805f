package com.jalvonex.universaltools.ui.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.application.MyApplication;
import com.jalvonex.universaltools.bean.AppProcessInfo;
import com.jalvonex.universaltools.utils.FileUtils;

import java.util.List;

/**
 * The running apps that the process cleaner found: icon, label and memory, each with its checkbox.
 */
public class CleanProcessAdapter extends CheckableAdapter<AppProcessInfo> {

    public CleanProcessAdapter(int layoutResId, List<AppProcessInfo> data) {
        // A check changes nothing else on the clean screens: their header shows what the scan found.
        super(layoutResId, data, () -> { });
    }

    @Override
    protected void convert(BaseViewHolder helper, AppProcessInfo item) {
        item.showCheckbox = true;
        bindCheckbox(helper, item);
        ((ImageView) helper.getView(R.id.icon)).setImageDrawable(item.icon);
        helper.setText(R.id.name, item.appName).setText(R.id.time, FileUtils.formatFileSize(mContext, item.memory));
    }

    /**
     * Stops the apps of the given rows, then removes the rows.
     */
    @Override
    public void removeData(List<AppProcessInfo> list) {
        ActivityManager activityManager = (ActivityManager) MyApplication.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (AppProcessInfo info : list) {
            activityManager.killBackgroundProcesses(info.packageName);
        }
        super.removeData(list);
    }
}
