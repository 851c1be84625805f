/*
 * Runs the screenshot feature as a started service that reacts to intent actions, RxBus setting
 * events and screen on/off broadcasts. onCreate wires up the notification, capture and shake
 * helpers. ACTION_FIRST_START_SERVICE then shows the toolbar and sets the shake state. Later
 * actions pause, resume or exit the service, begin a capture, or hand a projection result to
 * ScreenshotHelp. Pause and resume change the stored pause flag first, then rebuild the
 * notification and the shake listener from it. While the screen is off the service is forced into
 * pause; on screen-on it resumes only if it was running before.
 */
package com.jalvonex.universaltools.screenshot;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.jalvonex.universaltools.utils.HandlerUtils;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import java.lang.ref.WeakReference;

public class ScreenShotService extends Service {

    public static final String ACTION_FIRST_START_SERVICE = "ACTION_FIRST_START_SERVICE";
    public static final String ACTION_BEGIN_SCREENSHOT = "ACTION_BEGIN_SCREENSHOT";
    public static final String ACTION_HANDLE_SCREENSHOT_RESULT = "ACTION_HANDLE_SCREENSHOT_RESULT";
    public static final String ACTION_PAUSE_SCREENSHOT_SERVICE = "ACTION_PAUSE_SCREENSHOT_SERVICE";
    public static final String ACTION_RESUME_SCREENSHOT_SERVICE = "ACTION_RESUME_SCREENSHOT_SERVICE";
    public static final String ACTION_EXIT_SCREENSHOT_SERVICE = "ACTION_EXIT_SCREENSHOT_SERVICE";
    public static final String EXTRA_SCREENSHOT_RESULT_CODE = "EXTRA_SCREENSHOT_RESULT_CODE";
    public static final String EXTRA_SCREENSHOT_RESULT_INTENT = "EXTRA_SCREENSHOT_RESULT_INTENT";

    /**
     * The toolbar id is reused by every rebuild and by cancel. Per-capture notifications get their
     * ids from the auto-increment helper, which is given 1000 as its start value.
     */
    public static final int NOTIFICATION_ID_TOOLBAR = 100;
    public static final int NOTIFICATION_ID_FREE_AUTO_INCREMENT_START_VALUE = 1000;

    /**
     * True from ACTION_FIRST_START_SERVICE, which shows the toolbar, until the service is
     * destroyed.
     */
    private static boolean sStarted = false;

    private ScreenReceiver screenReceiver;

    private NotificationHelp mNotificationHelp;
    private ScreenshotHelp mScreenshotHelp;
    private ShakeScreenShotHelp mShakeScreenShotHelp;

    public ScreenShotService() {
    }

    /**
     * Every start goes through ACTION_FIRST_START_SERVICE, which sets sStarted and shows the
     * toolbar.
     */
    public static void startService(Context context) {

        Intent intent = new Intent(context, ScreenShotService.class);
        intent.setAction(ScreenShotService.ACTION_FIRST_START_SERVICE);
        context.startService(intent);
    }

    public static boolean isStarted() {
        return sStarted;
    }

    /**
     * Exit is sent as a start command, so it runs through onStartCommand just like the toolbar's
     * exit button.
     */
    public static void exitService(Context context) {
        Intent intent = new Intent(context, ScreenShotService.class);
        intent.setAction(ScreenShotService.ACTION_EXIT_SCREENSHOT_SERVICE);
        context.startService(intent);
    }


    /**
     * The stored flag is changed first because initScreenshotService reads it back to pick the
     * notification variant and the shake state.
     */
    private void pauseScreenshotService() {

        ScreenSettingHelper.pauseScreenshotService();

        initScreenshotService();
    }

    private void resumeScreenshotService() {

        ScreenSettingHelper.resumeScreenshotService();

        initScreenshotService();
    }

    /**
     * Cancels the toolbar before stopSelf; onDestroy then unregisters the listeners and stops
     * shake detection.
     */
    private void exitScreenshotService() {

        mNotificationHelp.cancelNotificationbarTool();

        stopSelf();
    }

    /**
     * Screen on/off broadcasts are only delivered to a receiver registered at run time, as this
     * one is.
     */
    private void registerTheScreenListener() {
        final IntentFilter screenStatusIF = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenStatusIF.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenReceiver();
        screenReceiver.setScreenShotService(this);
        registerReceiver(screenReceiver, screenStatusIF);
    }

    private void unregisterTheScreenListener() {
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registering subscribes onSettingChanged; onDestroy must unregister, or events keep
        // reaching a destroyed service.
        RxBus.getDefault().register(this);

        registerTheScreenListener();

        mNotificationHelp = new NotificationHelp(this);
        mScreenshotHelp = new ScreenshotHelp(this);
        mShakeScreenShotHelp = new ShakeScreenShotHelp(this, mScreenshotHelp);

    }


    /**
     * Both helpers take the same pause flag, so the toolbar variant and the shake listener stay in
     * step.
     */
    private void initScreenshotService() {
        mNotificationHelp.initNotificationState(ScreenSettingHelper.isScreenshotServicePausing());
        mShakeScreenShotHelp.initShakeFunctionState(ScreenSettingHelper.isScreenshotServicePausing());
    }

    /**
     * Events are delivered on the main thread, the same thread as onStartCommand; a null event or
     * event type is ignored.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onSettingChanged(BusEvents.SettingChangedEvent settingChangedEvent) {
        if (settingChangedEvent == null || settingChangedEvent.eventType == null) {
            return;
        }

        switch (settingChangedEvent.eventType) {
            case HideStatusbarIconSetting:
                mNotificationHelp.initNotificationState(ScreenSettingHelper.isScreenshotServicePausing());
                break;

            case ShakeFunctionSettingChanged:
                mShakeScreenShotHelp.initShakeFunctionState(ScreenSettingHelper.isScreenshotServicePausing());
                break;

            case ShakeSpeedThresholdChanged:

                // Changes the static default sensitivity from the setting; the shake listener is
                // not rebuilt here.
                ShakeEventListener.setDefaultSensitivity(ScreenSettingHelper.getShakeSensitivity());

                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Android passes a null intent when it restarts a sticky service; in that case all
        // handling is skipped.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        switch (intent.getAction()) {
            case ACTION_FIRST_START_SERVICE:
                sStarted = true;
                initScreenshotService();
                break;
            case ACTION_BEGIN_SCREENSHOT:

                // Only one capture runs at a time: while ScreenshotHelp's busy flag is set,
                // further begin requests are dropped.
                if (mScreenshotHelp.isAlreadyOneScreenshotTask()) {
                    // already screenshot task in queue;
                } else {
                    if (ScreenSettingHelper.hideSystemDialogs()) {
                        mNotificationHelp.closeSystemNotificationDrawer();
                    }

                    // The capture starts after the configured delay, so a collapsing drawer has
                    // time to leave the screen.
                    HandlerUtils.postDelayed(mScreenshotHelp.screenShotRunnable, ScreenSettingHelper.getDelayOfCloseSystemDialog());
                }

                break;
            case ACTION_HANDLE_SCREENSHOT_RESULT:
                // The result code defaults to -1 when the extra is absent; without a result
                // intent, no capture is attempted.
                int resultCode = intent.getIntExtra(EXTRA_SCREENSHOT_RESULT_CODE, -1);
                Intent resultIntent = intent.getParcelableExtra(EXTRA_SCREENSHOT_RESULT_INTENT);

                if (resultIntent != null) {
                    mScreenshotHelp.handleScreenShotIntent(resultCode, resultIntent);
                }
                break;

            case ACTION_PAUSE_SCREENSHOT_SERVICE:

                pauseScreenshotService();

                break;
            case ACTION_RESUME_SCREENSHOT_SERVICE:
                resumeScreenshotService();

                break;
            case ACTION_EXIT_SCREENSHOT_SERVICE:

                exitScreenshotService();

                break;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Records the pause state at screen-off before forcing a pause, so screen-on can restore it.
     * Example: a service the user paused records true and stays paused after screen-on; a running
     * one records false and is resumed.
     */
    public void tryTemporarilyPauseScreenshotService() {

        boolean isPausingWhenScreenOff = ScreenSettingHelper.isScreenshotServicePausing();

        // just record the pause state
        ScreenSettingHelper.recordServicePauseStateWhenScreenOff(isPausingWhenScreenOff);

        pauseScreenshotService();
    }

    public void tryTemporarilyResumeScreenshotService() {

        boolean isPausingWhenScreenOff = ScreenSettingHelper.isServicePausingBeforeScreenOff();

        if (!isPausingWhenScreenOff) {
            // if the screenshot service was not pausing before the screen went off, resume it

            resumeScreenshotService();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that isStarted reports false once the service is gone.
        sStarted = false;

        RxBus.getDefault().unregister(this);

        unregisterTheScreenListener();

        // Stops the shake listener with the service.
        mShakeScreenShotHelp.initShakeFunctionState(true);
    }

    /**
     * Holds the service only through a WeakReference, so the registered receiver does not keep a
     * destroyed service reachable. Events that arrive after the service is collected, or before
     * setScreenShotService is called, are ignored.
     */
    public static class ScreenReceiver extends BroadcastReceiver {

        private WeakReference<ScreenShotService> reference;

        public void setScreenShotService(ScreenShotService screenShotService) {
            reference = new WeakReference<ScreenShotService>(screenShotService);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (reference == null) {
                return;
            }

            ScreenShotService screenShotService = reference.get();

            if (screenShotService == null) {
                return;
            }

            // Screen off forces a temporary pause; screen on restores the state recorded at
            // screen-off.
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_OFF:

                    screenShotService.tryTemporarilyPauseScreenshotService();
                    break;
                case Intent.ACTION_SCREEN_ON:

                    screenShotService.tryTemporarilyResumeScreenshotService();
                    break;
            }
        }
    }

}
