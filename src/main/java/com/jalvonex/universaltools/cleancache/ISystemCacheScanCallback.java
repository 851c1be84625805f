/*
 * Callbacks for a cache scan: its start, each scanned app's bean, the finished list and
 * cancellation.
 */
package com.jalvonex.universaltools.cleancache;

import com.jalvonex.universaltools.bean.CacheAppInfoBean;

import java.util.List;

public interface ISystemCacheScanCallback {
    void onStartScan ();
    void onScaning(CacheAppInfoBean appInfoBean);
    void onFinish(List<CacheAppInfoBean> appInfoBeans);
    void onCancel();
}
