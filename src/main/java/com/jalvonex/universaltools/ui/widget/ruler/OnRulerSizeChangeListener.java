/*
 * Callback that reports a ruler's selected scale as a double named percent.
 */
package com.jalvonex.universaltools.ui.widget.ruler;

public interface OnRulerSizeChangeListener {

    /**
     * 选择刻度
     * @param percent
     */
    void onSizeChange(double percent);
}
