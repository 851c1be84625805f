package com.jalvonex.universaltools.ui.widget.expandablegridview;

import android.view.View;

/**
 * Reports a click on one grid item, identified by its group index and child index.
 */
public interface OnGridItemClickListener {
    /**
     * ExpandableGridView中的Item点击事件
     * @param view item中的view
     * @param gridGroupPosition 分组值
     * @param gridChildPosition 子值
     */
    void onGridItemClick(View view, int gridGroupPosition, int gridChildPosition);
}
