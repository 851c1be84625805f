package com.jalvonex.universaltools.bean;

/**
 * A list's scroll position: the first visible item and its top offset in pixels.
 */
public class PositionBean {
    public int position;
    public int offset;

    public PositionBean(int position, int offset) {
        this.position = position;
        this.offset = offset;
    }
}
