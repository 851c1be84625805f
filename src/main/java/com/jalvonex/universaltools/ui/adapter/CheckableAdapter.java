/*
 * Keeps the selection on the items themselves, in each CheckableBean's isChecked and showCheckbox
 * flags, so the state stays with the item when rows scroll or are rebound. Subclasses call
 * bindCheckbox from convert. SelectListActivity changes the flags through checked, setCheckedAll
 * and showCheckbox, and reads them back with getCheckedList.
 */
package com.jalvonex.universaltools.ui.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.CheckableBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose items can be checked in selection mode. Each item layout has a CheckBox
 * "checkbox"; a tap on it tells the screen, which recounts the checked items.
 */
public abstract class CheckableAdapter<T extends CheckableBean> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * Must not be null, because bindCheckbox runs it on every checkbox tap without a check.
     */
    private Runnable mOnCheckChanged;

    public CheckableAdapter(int layoutResId, List<T> data, Runnable onCheckChanged) {
        super(layoutResId, data);
        mOnCheckChanged = onCheckChanged;
    }

    public void removeData(List<T> list) {
        if (mData.isEmpty() || list == null || list.isEmpty()) return;
        // removeAll matches by equals, so every item equal to any element of list is removed.
        mData.removeAll(list);
        notifyDataSetChanged();
    }

    /**
     * Null when the list is empty.
     */
    public List<T> getCheckedList() {
        // A non-empty list with nothing checked gives an empty list, not null, so callers test for
        // both.
        if (mData.isEmpty()) return null;
        List<T> list = new ArrayList<>();
        for (T item : mData) {
            if (item.isChecked) list.add(item);
        }
        return list;
    }

    public void setCheckedAll(boolean isChecked) {
        for (T item : mData) item.isChecked = isChecked;
        notifyDataSetChanged();
    }

    public void showCheckbox(boolean showCheckbox) {
        for (T item : mData) item.showCheckbox = showCheckbox;
        notifyDataSetChanged();
    }

    public void checked(int position) {
        // Positions out of range, such as a stale one after a removal, are ignored.
        if (position >= 0 && position < mData.size()) {
            T item = mData.get(position);
            item.isChecked = !item.isChecked;
            notifyItemChanged(position);
        }
    }

    protected void bindCheckbox(BaseViewHolder helper, T item) {
        CheckBox checkBox = helper.getView(R.id.checkbox);
        checkBox.setVisibility(item.showCheckbox ? View.VISIBLE : View.GONE);
        checkBox.setChecked(item.isChecked);
        // The tap has already flipped the CheckBox, so its new state is copied into the item
        // instead of being toggled again.
        checkBox.setOnClickListener(v -> {
            item.isChecked = checkBox.isChecked();
            mOnCheckChanged.run();
        });
    }
}
