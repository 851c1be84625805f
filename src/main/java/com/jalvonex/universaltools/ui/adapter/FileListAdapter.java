/*
 * Lists the storage browser's entries as checkable rows. Folders and files share one row layout
 * and differ only in the second line of text. Check changes are reported to the owning
 * FileListActivity.
 */
package com.jalvonex.universaltools.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.FileBean;
import com.jalvonex.universaltools.ui.activity.FileListActivity;
import com.jalvonex.universaltools.utils.DateUtils;
import com.jalvonex.universaltools.utils.FileUtils;

import java.util.List;

/**
 * The folders and files of the storage browser: a folder shows how many entries it holds, a file
 * its date and size.
 */
public class FileListAdapter extends CheckableAdapter<FileBean> {

    public FileListAdapter(FileListActivity activity, int layoutResId, List<FileBean> data) {
        // Each check change goes to the activity through setCheckCount, the callback that
        // CheckableAdapter receives.
        super(layoutResId, data, activity::setCheckCount);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileBean item) {
        bindCheckbox(helper, item);
        ((ImageView) helper.getView(R.id.icon)).setImageResource(item.icon);
        helper.setText(R.id.name, item.fileName);
        // A folder shows its childCount through the file_count string. A file's time is passed
        // unscaled, unlike the media-index lists, so here it must already be in milliseconds.
        helper.setText(R.id.time, item.isDirectory ? mContext.getString(R.string.file_count, item.childCount)
                : DateUtils.formatterDate(item.time) + " " + FileUtils.formatFileSize(mContext, item.size));
    }
}
