/*
 * Binds image folders as rows with a thumbnail, the folder name and an image count.
 * CopyDialogAdapter reuses this binding unchanged.
 */
package com.jalvonex.universaltools.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.FolderInfo;

import java.io.File;
import java.util.List;

/**
 * Image folders: the newest image, the folder's name and its number of images.
 */
public class ImageCategoryAdapter extends BaseQuickAdapter<FolderInfo, BaseViewHolder> {

    public ImageCategoryAdapter(int layoutResId, List<FolderInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FolderInfo item) {
        ImageView imageView = helper.getView(R.id.icon);
        // Each folder must hold at least one image, because get(0) throws on an empty list. Glide
        // loads the file asynchronously and takes over the reused ImageView's earlier request.
        Glide.with(mContext).load(new File(item.images.get(0).filePath)).into(imageView);
        helper.setText(R.id.name, item.name);
        // The count is the size of the folder's image list, formatted through the image_count
        // string.
        helper.setText(R.id.count, mContext.getString(R.string.image_count, item.images.size()));
    }
}
