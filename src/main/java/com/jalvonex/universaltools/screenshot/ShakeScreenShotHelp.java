/*
 * Keeps a shake listener alive only while the screenshot service runs and the shake setting is on.
 * Each shake becomes a capture request unless a capture is already in flight.
 */
package com.jalvonex.universaltools.screenshot;

import android.content.Context;

public class ShakeScreenShotHelp {
    public Context context;

    public ShakeScreenShotHelp(Context context, ScreenshotHelp screenshotHelp) {
        this.context = context;
        mScreenshotHelp = screenshotHelp;
    }

    private ShakeEventListener shakeListener;

    public ScreenshotHelp mScreenshotHelp;

    /**
     * A listener is created only when none exists, and it is stopped and cleared in both off
     * cases, so repeated calls never stack listeners.
     */
    public void initShakeFunctionState(boolean isScreenshotPausing) {

        if (isScreenshotPausing) {


            // shake screenshot function will effect when screenshot service is running
            if (shakeListener != null) {
                shakeListener.stop();
                shakeListener = null;
            }

        } else {

            if (ScreenSettingHelper.isShakeScreenshotFunctionOpen()) {
                if (shakeListener == null) {
                    shakeListener = new ShakeEventListener(context);

                    shakeListener.setOnShakeListener(() -> {
                        filterOnlyOneShake();
                    });
                }
            } else {
                // stop sensor listener
                if (shakeListener != null) {
                    shakeListener.stop();
                    shakeListener = null;
                }
            }
        }
    }

    /**
     * Runs the same runnable as the notification path, but without closing the drawer or waiting
     * for the delay; the busy flag drops shakes during a capture.
     */
    private void filterOnlyOneShake() {
        if (mScreenshotHelp.isAlreadyOneScreenshotTask()) {
            // already sent screenshot task; ignore current task;
        } else {
            mScreenshotHelp.screenShotRunnable.run();
        }
    }

}
