/*
 * Renders the path segments of the storage browser's breadcrumb, one string per row.
 */
package com.jalvonex.universaltools.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvonex.universaltools.R;

import java.util.List;

/**
 * The breadcrumb of the storage browser: one folder name a segment.
 */
public class DirectoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DirectoryAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Every segment, the last one included, gets the " >" suffix, so "Download" shows as
        // "Download >".
        helper.setText(R.id.name, item + " >");
    }
}
