/*
 * Makes an ExpandableListView show each group's children as a grid. Subclasses describe flat grid
 * children, and this class packs them COLUMNS to a list row, rebuilding each row's cells in
 * getChildView. Cell clicks go to an OnGridItemClickListener that ExpandableGridView places in a
 * package-private field.
 */
package com.jalvonex.universaltools.ui.widget.expandablegridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

/**
 * The adapter of an ExpandableGridView: its groups are the list's groups, and each group's grid
 * children are laid out COLUMNS to a row, one list child per row.
 */
public abstract class ExpandableGridAdapter extends BaseExpandableListAdapter {

    /**
     * This sets how many grid children share one list row, and all row and index arithmetic below
     * depends on it.
     */
    public static final int COLUMNS = 3;

    /**
     * ExpandableGridView sets this field directly, and a null value makes cell clicks do nothing.
     */
    OnGridItemClickListener mOnGridItemClickListener;

    public abstract int getGridGroupCount();

    public abstract int getGridChildCount(int gridGroupPosition);

    public abstract View getGridGroupView(int gridGroupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    public abstract View getGridChildView(int gridGroupPosition, int gridChildPosition, View convertView, ViewGroup parent);

    public abstract Object getGridGroupData(int gridGroupPosition);

    public abstract Object getGridChildData(int gridGroupPosition, int gridChildPosition);

    @Override
    public int getGroupCount() {
        return getGridGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The division rounds up: 7 grid children give (7+2)/3 = 3 rows, and 0 children give 0
        // rows.
        return (getGridChildCount(groupPosition) + COLUMNS - 1) / COLUMNS;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGridGroupData(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the first grid child of the row, so row 2 maps to grid child 6.
        return getGridChildData(groupPosition, childPosition * COLUMNS);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the row index, which is unique only within its group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Whole rows are not selectable because clicks are taken by each cell's own listener.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return getGridGroupView(groupPosition, isExpanded, convertView, parent);
    }

    /**
     * One row of the group's grid; the grid children of a reused row are handed back to
     * getGridChildView as its convertView.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Rows are plain horizontal LinearLayouts, so any other convertView is discarded and a new
        // row is built.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(parent.getContext());
        // The old cells are saved before removeAllViews so they can be passed back for reuse.
        View[] old = new View[row.getChildCount()];
        for (int i = 0; i < old.length; i++) old[i] = row.getChildAt(i);
        row.removeAllViews();
        int count = getGridChildCount(groupPosition);
        // The last row stops at the group's count: with 7 children, row 2 holds only column 0,
        // grid child 6.
        for (int column = 0; column < COLUMNS && childPosition * COLUMNS + column < count; column++) {
            int gridChildPosition = childPosition * COLUMNS + column;
            // A reused row may hold fewer cells than this one needs, so the extra columns get a
            // null convertView.
            View child = getGridChildView(groupPosition, gridChildPosition, column < old.length ? old[column] : null, row);
            // The listener field is read at click time, so a listener set after binding still
            // receives clicks.
            child.setOnClickListener(v -> {
                if (mOnGridItemClickListener != null)
                    mOnGridItemClickListener.onGridItemClick(v, groupPosition, gridChildPosition);
            });
            row.addView(child);
        }
        return row;
    }
}
