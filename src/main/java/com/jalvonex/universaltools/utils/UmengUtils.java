/*
 * Forwards an activity's resume and pause to MobclickAgent, so each call pairs with the screen's
 * own onResume and onPause.
 */
package com.jalvonex.universaltools.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Page statistics, handed to the analytics SDK.
 */
public class UmengUtils {

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
