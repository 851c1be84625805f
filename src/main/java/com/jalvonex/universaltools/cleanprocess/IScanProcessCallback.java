/*
 * Callbacks for a process scan: its start, each found or scanned AppProcessInfo, the full list and
 * cancellation.
 */
package com.jalvonex.universaltools.cleanprocess;

import com.jalvonex.universaltools.bean.AppProcessInfo;

import java.util.List;

public interface IScanProcessCallback {
    void onStartScan ();
    void onFind(AppProcessInfo info);
    void onScaning(AppProcessInfo info);
    void onFinish(List<AppProcessInfo> totalApps);
    void onCancel();
}
