package com.jalvonex.universaltools.qqunion;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

/**
 * Asks the ad SDK for the splash ad, shown in the container with the skip view; the listener hears
 * how it goes.
 */
public class TencentSplashAd {

    /** How long the SDK may take to fetch an ad, in milliseconds. */
    private static final int FETCH_DELAY = 3000;

    public void fetchSplashAD(Activity activity, ViewGroup container, View skipContainer, SplashADListener listener) {
        new SplashAD(activity, container, skipContainer, listener, FETCH_DELAY);
    }
}
