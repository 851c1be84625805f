/*
 * Lists video files with a thumbnail, name, modified date and size, and supports a selection mode
 * driven by the owning VideoListActivity. Selection state lives on each VideoBean (showCheckbox,
 * isChecked). showCheckbox, setCheckedAll and checked change the beans and then refresh rows,
 * while getCheckedList and removeData read or prune the same list. A checkbox tap flips its own
 * bean directly and asks the activity to recount the selection.
 */
package com.jalvonex.universaltools.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.VideoBean;
import com.jalvonex.universaltools.ui.activity.VideoListActivity;
import com.jalvonex.universaltools.utils.DateUtils;
import com.jalvonex.universaltools.utils.FileUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {

    private VideoListActivity activity;
    public VideoListAdapter(VideoListActivity activity, int layoutResId, List<VideoBean> data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    public void addData(VideoBean data) {
        // Appends at the end of the current list by inserting at index mData.size().
        addData(mData.size(), data);
    }

    public void removeData(List<VideoBean> list) {
        // Does nothing when either list is null or empty; otherwise it removes every element equal
        // to one in list and redraws all rows.
        if (mData == null || mData.isEmpty() || list == null || list.isEmpty()) return;
        mData.removeAll(list);
        notifyDataSetChanged();
    }

    public List<VideoBean> getCheckedList() {
        // Returns null when there is no data at all, and an empty list when there is data but
        // nothing is checked.
        List<VideoBean> list = null;
        if (mData != null && !mData.isEmpty()) {
            list = new ArrayList<>();
            for (VideoBean item : mData) {
                if (item.isChecked) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public void setCheckedAll(boolean isChecked) {
        if (mData != null && !mData.isEmpty()) {
            for (VideoBean item : mData) {
                item.isChecked = isChecked;
            }
            notifyDataSetChanged();
        }
    }

    public void showCheckbox(boolean showCheckbox) {
        if (mData != null && !mData.isEmpty()) {
            for (VideoBean item : mData) {
                item.showCheckbox = showCheckbox;
            }
            notifyDataSetChanged();
        }
    }

    public void checked(int position) {
        // Out-of-range positions are ignored; a valid position flips that bean's state and redraws
        // only that row.
        if (mData != null && !mData.isEmpty() && position >= 0 && position < mData.size()) {
            VideoBean item = mData.get(position);
            item.isChecked = !item.isChecked;
            notifyItemChanged(position);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean item) {
        CheckBox checkBox = helper.getView(R.id.checkbox);
        if (item.showCheckbox) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        checkBox.setChecked(item.isChecked);
        // Flips the bean instead of reading the view, which keeps the checkbox in step with the
        // model, then lets the activity update its selected count.
        checkBox.setOnClickListener(v -> {
            item.isChecked = !item.isChecked;
            checkBox.setChecked(item.isChecked);
            activity.setCheckCount();
        });

        ImageView imageView = helper.getView(R.id.icon);
        Glide.with(imageView.getContext())
                .load(item.thumbPath)
                .into(imageView);
        helper.setText(R.id.name, item.name);
        File videoFile = new File(item.path);
        // File.lastModified returns 0 when no file exists at item.path, so the date is then
        // formatted from 0; the size comes from item.size, not from the file.
        helper.setText(R.id.time, DateUtils.formatterDate(videoFile.lastModified()) + " " + FileUtils.formatFileSize(helper.itemView.getContext(), item.size));
    }

}
