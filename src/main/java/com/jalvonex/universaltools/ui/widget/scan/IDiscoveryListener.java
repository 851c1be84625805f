/*
 * Callbacks for a device scan's start, its intermediate results and its completed device list.
 */
package com.jalvonex.universaltools.ui.widget.scan;

import java.util.List;

public interface IDiscoveryListener {
    void onStartScan();
    void onScaning(List<DeviceBean> deviceBeans);
    void onScanComplete(List<DeviceBean> deviceBeans);
}
