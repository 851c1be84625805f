/*
 * Lists audio files from the media index as checkable rows that share one music icon, each showing
 * its name, modified date and size. Check changes go to MusicListActivity.
 */
package com.jalvonex.universaltools.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.MusicBean;
import com.jalvonex.universaltools.ui.activity.MusicListActivity;
import com.jalvonex.universaltools.utils.DateUtils;
import com.jalvonex.universaltools.utils.FileUtils;

import java.util.List;

/**
 * The audio files found in the media index, with date and size.
 */
public class MusicListAdapter extends CheckableAdapter<MusicBean> {

    public MusicListAdapter(MusicListActivity activity, int layoutResId, List<MusicBean> data) {
        // setCheckCount becomes CheckableAdapter's check callback, so checking a row reports to
        // the activity.
        super(layoutResId, data, activity::setCheckCount);
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicBean item) {
        // The checkbox state comes from the item, so recycled rows do not carry over another
        // song's check.
        bindCheckbox(helper, item);
        ((ImageView) helper.getView(R.id.icon)).setImageResource(R.drawable.icon_file_music);
        // The index time below is in seconds and is multiplied by 1000 before formatting, so 1000
        // s becomes 1,000,000 ms.
        helper.setText(R.id.name, item.name);
        // The index's date_modified is in seconds.
        helper.setText(R.id.time, DateUtils.formatterDate(item.time * 1000) + " " + FileUtils.formatFileSize(mContext, item.size));
    }
}
