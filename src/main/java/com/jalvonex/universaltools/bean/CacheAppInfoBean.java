package com.jalvonex.universaltools.bean;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * An app's cache as a scan reports it (sent in a broadcast, hence Serializable); ordered by size.
 */
public class CacheAppInfoBean extends CheckableBean implements Serializable, Comparable<CacheAppInfoBean> {
    public String packageName;
    public String appName;
    public transient Drawable appIcon;
    /** Internal and external cache, in bytes. */
    public long cacheSize;

    @Override
    public int compareTo(CacheAppInfoBean other) {
        return Long.compare(cacheSize, other.cacheSize);
    }
}
