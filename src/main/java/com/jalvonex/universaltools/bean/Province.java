package com.jalvonex.universaltools.bean;

/**
 * A province-level division; mProSort is the key its cities are stored under.
 */
public class Province {
    public int mProSort;
    public String mProName;

    public Province(int proSort, String proName) {
        mProSort = proSort;
        mProName = proName;
    }
}
