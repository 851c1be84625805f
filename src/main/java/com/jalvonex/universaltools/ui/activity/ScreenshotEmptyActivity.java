/*
 * Asks for MediaProjection consent from an activity with no layout of its own, and passes an
 * accepted result to ScreenshotHelp.startScreenShot. It is started with FLAG_ACTIVITY_NEW_TASK, so
 * callers outside an activity can open it. sRunning is true from onCreate until onDestroy, which
 * lets other code ask whether a consent request is open.
 */
package com.jalvonex.universaltools.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import com.jalvonex.universaltools.screenshot.ScreenshotHelp;

/**
 * A see-through screen that asks the user to allow the screen capture and hands an accepted
 * answer to ScreenShotService.
 */
public class ScreenshotEmptyActivity extends Activity {

    private static final int REQUEST_MEDIA_PROJECTION = 1;

    /**
     * Static, so it is shared across instances and can be read without holding one.
     */
    private static boolean sRunning = false;

    public static Intent getScreenshotIntent(Context context) {
        Intent intent = new Intent(context, ScreenshotEmptyActivity.class);
        // Android requires this flag when the Context starting the activity is not itself an
        // Activity, for example a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static boolean isScreenshotActivityRunning() {
        return sRunning;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sRunning = true;
        MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            ScreenshotHelp.startScreenShot(this, resultCode, data);
        }
        // The screen finishes whether the request was accepted or refused, so it never stays open
        // after the answer.
        finish();
    }

    @Override
    protected void onDestroy() {
        sRunning = false;
        super.onDestroy();
    }
}
