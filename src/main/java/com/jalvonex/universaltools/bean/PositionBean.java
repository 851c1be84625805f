package com.jalvonex.universaltools.bean;

/**
 * A list's scroll state: the first visible row and its top offset.
 */
public class PositionBean {
    public int position;
    public int offset;

    public PositionBean(int position, int offset) {
        this.position = position;
        this.offset = offset;
    }
}
