/*
 * Lists files taken from the media index as checkable rows, each with its icon, name, modified
 * date and formatted size.
 */
package com.jalvonex.universaltools.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.FileBean;
import com.jalvonex.universaltools.ui.activity.DocListActivity;
import com.jalvonex.universaltools.utils.DateUtils;
import com.jalvonex.universaltools.utils.FileUtils;

import java.util.List;

/**
 * The documents, archives or installers found in the media index, with date and size.
 */
public class DocListAdapter extends CheckableAdapter<FileBean> {

    public DocListAdapter(DocListActivity activity, int layoutResId, List<FileBean> data) {
        // The activity's setCheckCount is handed to CheckableAdapter as its check callback, which
        // keeps the activity's count of checked rows tied to this list.
        super(layoutResId, data, activity::setCheckCount);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileBean item) {
        // The checkbox is bound first, from the item's own state, so a recycled row does not keep
        // the previous item's check.
        bindCheckbox(helper, item);
        ((ImageView) helper.getView(R.id.icon)).setImageResource(item.icon);
        // The index's seconds are scaled to milliseconds below, so a time of 1000 is passed as
        // 1,000,000.
        helper.setText(R.id.name, item.fileName);
        // The index's date_modified is in seconds.
        helper.setText(R.id.time, DateUtils.formatterDate(item.time * 1000) + " " + FileUtils.formatFileSize(mContext, item.size));
    }
}
