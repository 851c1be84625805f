package com.jalvonex.universaltools.bean;

/**
 * Total and available bytes of one storage.
 */
public class SDCardInfo {
    public long totalSize;
    public long availableSize;
}
