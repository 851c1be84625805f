/*
 * Shows the devices that DeviceManager finds while it scans, through the IDiscoveryListener
 * callbacks. initView builds an adapter with no data and then starts the scan with this activity
 * as the listener. onStartScan shows the spinner. Each onScaning replaces the whole list with the
 * one passed in. onScanComplete hides the spinner, shows the count and shows the final list. The
 * DeviceManager is not kept in a field, so the activity holds no handle on the scan once it has
 * started.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.ui.widget.scan.DeviceBean;
import com.jalvonex.universaltools.ui.widget.scan.DeviceManager;
import com.jalvonex.universaltools.ui.widget.scan.IDiscoveryListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.List;

/**
 * Scans the local network: this device first, then the other hosts of its subnet.
 */
public class ScanDeviceActivity extends BaseActivity implements IDiscoveryListener {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.progressbar)
    CircularProgressBar mProgressBar;
    @BindView(R.id.scanState)
    TextView mScanState;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * An anonymous adapter, so convert can use the activity's getString to format the IP and MAC
     * labels.
     */
    private BaseQuickAdapter<DeviceBean, BaseViewHolder> mAdapter;

    public static void startScanDeviceActivity(Context context) {
        Intent intent = new Intent(context, ScanDeviceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_scan_device;
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.local_device);
        mToolbar.setNavigationOnClickListener(view -> finish());
        // No data is given, so no rows are shown until the first onScaning.
        mAdapter = new BaseQuickAdapter<DeviceBean, BaseViewHolder>(R.layout.item_device, null) {
            @Override
            protected void convert(BaseViewHolder helper, DeviceBean item) {
                helper.setText(R.id.deviceName, item.getName())
                        .setText(R.id.deviceIp, getString(R.string.device_ip, item.getIp()))
                        .setText(R.id.deviceMac, getString(R.string.device_mac, item.getMac()));
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Started last, after the adapter is attached, because the callbacks write into mAdapter
        // and the views.
        new DeviceManager(this, this).startScanDevice();
    }

    @Override
    public void onStartScan() {
        mProgressBar.setVisibility(View.VISIBLE);
        mScanState.setText(R.string.scanning);
    }

    @Override
    public void onScaning(List<DeviceBean> deviceBeans) {
        // setNewData swaps in the given list, so each call must carry every device found so far,
        // not just the new ones, or earlier rows disappear.
        mAdapter.setNewData(deviceBeans);
    }

    @Override
    public void onScanComplete(List<DeviceBean> deviceBeans) {
        // The scan may end after the screen was closed and its views unbound.
        if (isDestroyed()) return;
        mProgressBar.setVisibility(View.GONE);
        // For example, 5 devices found gives scan_complete formatted with 5.
        mScanState.setText(getString(R.string.scan_complete, deviceBeans.size()));
        onScaning(deviceBeans);
    }
}
