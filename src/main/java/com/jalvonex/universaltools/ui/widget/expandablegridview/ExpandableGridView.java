/*
 * An ExpandableListView for ExpandableGridAdapter that carries its grid-cell click listener into
 * the adapter and can expand every group at once.
 */
package com.jalvonex.universaltools.ui.widget.expandablegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An expandable list whose groups show their children as a grid (see ExpandableGridAdapter).
 */
public class ExpandableGridView extends ExpandableListView {

    private ExpandableGridAdapter mAdapter;
    private OnGridItemClickListener mOnGridItemClickListener;

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The current listener is copied into the adapter, so the listener and the adapter may be set
     * in either order.
     */
    public void setExpandableGridAdapter(ExpandableGridAdapter adapter) {
        mAdapter = adapter;
        adapter.mOnGridItemClickListener = mOnGridItemClickListener;
        setAdapter(adapter);
    }

    /**
     * If an adapter is already attached, the new listener is passed on to it at once.
     */
    public void setOnGridItemClickListener(OnGridItemClickListener listener) {
        mOnGridItemClickListener = listener;
        if (mAdapter != null) {
            mAdapter.mOnGridItemClickListener = listener;
        }
    }

    /**
     * An adapter must be set first, because mAdapter is null until setExpandableGridAdapter runs.
     */
    public void expandAll() {
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            expandGroup(i);
        }
    }
}
