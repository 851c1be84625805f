/*
 * Binds the file category rows of the file manager page: each row shows an icon resource, a name
 * and an item count formatted by the owning fragment.
 */
package com.jalvonex.universaltools.ui.adapter;

import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.FileCategoryBean;

import java.util.List;

/**
 * The rows of the file categories page: icon, title and count.
 */
public class FileManagerAdapter extends BaseQuickAdapter<FileCategoryBean, BaseViewHolder> {

    /**
     * The fragment is kept only to resolve the count string, which depends on it being attached.
     */
    private Fragment mFragment;

    public FileManagerAdapter(Fragment fragment, int layoutResId, List<FileCategoryBean> data) {
        super(layoutResId, data);
        mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, FileCategoryBean item) {
        ((ImageView) helper.getView(R.id.icon)).setImageResource(item.icon);
        helper.setText(R.id.name, item.name);
        // Fragment.getString throws IllegalStateException when the fragment is not attached, so
        // rows must only be bound while it is.
        helper.setText(R.id.count, mFragment.getString(R.string.file_count, item.count));
    }
}
