package com.jalvonex.universaltools.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.CacheAppInfoBean;
import com.jalvonex.universaltools.utils.FileUtils;

import java.util.List;

/**
 * The apps that hold a cache: icon, label and cache size, each with its checkbox.
 */
public class CleanCacheAdapter extends CheckableAdapter<CacheAppInfoBean> {

    public CleanCacheAdapter(int layoutResId, List<CacheAppInfoBean> data) {
        // A check changes nothing else on the clean screens: their header shows what the scan found.
        super(layoutResId, data, () -> { });
    }

    @Override
    protected void convert(BaseViewHolder helper, CacheAppInfoBean item) {
        item.showCheckbox = true;
        bindCheckbox(helper, item);
        ((ImageView) helper.getView(R.id.icon)).setImageDrawable(item.appIcon);
        helper.setText(R.id.name, item.appName).setText(R.id.time, FileUtils.formatFileSize(mContext, item.cacheSize));
    }
}
