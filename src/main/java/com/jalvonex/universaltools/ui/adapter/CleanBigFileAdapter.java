package com.jalvonex.universaltools.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.BigFileInfo;
import com.jalvonex.universaltools.utils.FileUtils;

import java.util.List;

/**
 * Files that a clean scan found: type icon, name and size, each with its checkbox.
 */
public class CleanBigFileAdapter<T extends BigFileInfo> extends CheckableAdapter<T> {

    public CleanBigFileAdapter(int layoutResId, List<T> data) {
        // A check changes nothing else on the clean screens: their header shows what the scan found.
        super(layoutResId, data, () -> { });
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        item.showCheckbox = true;
        bindCheckbox(helper, item);
        ((ImageView) helper.getView(R.id.icon)).setImageResource(item.fileIcon);
        helper.setText(R.id.name, item.fileName).setText(R.id.time, FileUtils.formatFileSize(mContext, item.fileSize));
    }
}
