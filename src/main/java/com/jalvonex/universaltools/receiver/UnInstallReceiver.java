/*
 * Reacts to package removals by posting the removed package's name, wrapped in an
 * UnInstallAppBean, on the default RxBus.
 */
package com.jalvonex.universaltools.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvonex.universaltools.bean.UnInstallAppBean;
import com.threshold.rxbus2.RxBus;

/**
 * Tells the app manager, through RxBus, which package was removed.
 */
public class UnInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, and intents without data, post nothing; for package:com.example.app the
        // scheme-specific part is com.example.app.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && intent.getData() != null) {
            RxBus.getDefault().post(new UnInstallAppBean(intent.getData().getSchemeSpecificPart()));
        }
    }
}
