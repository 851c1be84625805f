/*
 * Turns each broadcast it receives into a post of just the Wi-Fi network's connection state on the
 * default RxBus, so subscribers see the State rather than the NetworkInfo.
 */
package com.jalvonex.universaltools.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.threshold.rxbus2.RxBus;

/**
 * Posts the Wi-Fi network's new NetworkInfo.State on RxBus when it changes.
 */
public class NetWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        // A broadcast without the network-info extra posts nothing.
        if (info != null) RxBus.getDefault().post(info.getState());
    }
}
