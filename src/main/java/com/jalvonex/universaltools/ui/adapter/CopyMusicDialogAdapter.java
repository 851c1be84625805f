package com.jalvonex.universaltools.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvonex.universaltools.R;

import java.io.File;
import java.util.List;

/**
 * The subfolders listed in the folder browser that picks where files are pasted.
 */
public class CopyMusicDialogAdapter extends BaseQuickAdapter<File, BaseViewHolder> {

    public CopyMusicDialogAdapter(int layoutResId, List<File> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        helper.setText(R.id.name, item.getName());
    }
}
