/*
 * Shows one folder's images as checkable grid cells that hold a thumbnail and no text, and reports
 * check changes to PhotoListActivity.
 */
package com.jalvonex.universaltools.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.FileInfo;
import com.jalvonex.universaltools.ui.activity.PhotoListActivity;

import java.io.File;
import java.util.List;

/**
 * The images of one folder, as a grid of thumbnails.
 */
public class PhotoListAdapter extends CheckableAdapter<FileInfo> {

    public PhotoListAdapter(PhotoListActivity activity, int layoutResId, List<FileInfo> data) {
        // The activity's setCheckCount is CheckableAdapter's callback for check changes.
        super(layoutResId, data, activity::setCheckCount);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileInfo item) {
        bindCheckbox(helper, item);
        ImageView imageView = helper.getView(R.id.icon);
        // Glide decodes the file off the main thread and cancels any earlier load still targeting
        // this recycled cell.
        Glide.with(mContext).load(new File(item.filePath)).into(imageView);
    }
}
