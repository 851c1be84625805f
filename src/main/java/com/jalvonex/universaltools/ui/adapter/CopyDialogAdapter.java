package com.jalvonex.universaltools.ui.adapter;

import com.jalvonex.universaltools.bean.FolderInfo;

import java.util.List;

/**
 * The image folders a photo can be copied or moved to, shown as on the image folder screen.
 */
public class CopyDialogAdapter extends ImageCategoryAdapter {

    public CopyDialogAdapter(int layoutResId, List<FolderInfo> data) {
        super(layoutResId, data);
    }
}
