/*
 * Reads and writes screenshot settings and service flags in the default preferences through
 * PreferenceUtils. Each getter reads one key with its own default, so an unset preference gives
 * that default: shake off, sensitivity 12, hiding dialogs on, close delay 500, status-bar icon not
 * hidden, success notification on. The pause flag and the separate pause-at-screen-off flag are
 * written and read here by their callers. A change to the shake setting is announced on RxBus, so
 * listeners can re-read it.
 */
package com.jalvonex.universaltools.screenshot;

import android.os.Environment;

import com.jalvonex.universaltools.utils.PreferenceUtils;
import com.jalvonex.universaltools.utils.SDCardUtils;
import com.threshold.rxbus2.RxBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The screenshot settings and the service's pause state, kept in the default preferences.
 */
public class ScreenSettingHelper {

    /**
     * These strings are the stored names, so renaming a key makes its saved value unreachable and
     * the default applies again.
     */
    private static final String KEY_SHAKE_FUNCTION = "shake_function_preference";
    private static final String KEY_SHAKE_SENSITIVITY = "shake_sensitivity_preference";
    private static final String KEY_HIDE_SYSTEM_DIALOGS = "hide_system_dialogs_preference";
    private static final String KEY_DELAY_CLOSE_SYSTEM_DIALOG = "delay_close_system_dialog_preference";
    private static final String KEY_HIDE_STATUSBAR_ICON = "hide_statusbar_icon_preference";
    private static final String KEY_SHOW_NOTIFICATION_GENERATED = "show_notification_generated_preference";
    private static final String KEY_SERVICE_PAUSING = "screenshot_service_pausing";
    private static final String KEY_PAUSING_BEFORE_SCREEN_OFF = "screenshot_service_pausing_before_screen_off";
    private static final String KEY_NOTIFY_ID = "screenshot_auto_increment_notify_id";

    public static boolean isShakeScreenshotFunctionOpen() {
        return PreferenceUtils.getBooleanFromSharedPreferences(KEY_SHAKE_FUNCTION, false);
    }

    public static void onShakeFunctionSettingChanged() {
        // Subscribers get only the event type and must read the new value themselves through
        // isShakeScreenshotFunctionOpen.
        RxBus.getDefault().post(new BusEvents.SettingChangedEvent(BusEvents.SettingEventType.ShakeFunctionSettingChanged));
    }

    /**
     * The acceleration, in m/s² beyond gravity, that counts as a shake.
     */
    public static int getShakeSensitivity() {
        // 12 is the unset default; ShakeEventListener compares it with the reading's length minus
        // standard gravity.
        return PreferenceUtils.getIntFromSharedPreferences(KEY_SHAKE_SENSITIVITY, 12);
    }

    public static boolean hideSystemDialogs() {
        return PreferenceUtils.getBooleanFromSharedPreferences(KEY_HIDE_SYSTEM_DIALOGS, true);
    }

    public static int getDelayOfCloseSystemDialog() {
        return PreferenceUtils.getIntFromSharedPreferences(KEY_DELAY_CLOSE_SYSTEM_DIALOG, 500);
    }

    public static boolean shouldHideStatusbarIcon() {
        return PreferenceUtils.getBooleanFromSharedPreferences(KEY_HIDE_STATUSBAR_ICON, false);
    }

    public static boolean showNotificationWhenGeneratedSuccessfully() {
        return PreferenceUtils.getBooleanFromSharedPreferences(KEY_SHOW_NOTIFICATION_GENERATED, true);
    }

    public static void pauseScreenshotService() {
        PreferenceUtils.saveBooleanToDefaultPreference(KEY_SERVICE_PAUSING, true);
    }

    public static void resumeScreenshotService() {
        PreferenceUtils.saveBooleanToDefaultPreference(KEY_SERVICE_PAUSING, false);
    }

    /**
     * This stays false until pauseScreenshotService has stored true.
     */
    public static boolean isScreenshotServicePausing() {
        return PreferenceUtils.getBooleanFromSharedPreferences(KEY_SERVICE_PAUSING, false);
    }

    public static void recordServicePauseStateWhenScreenOff(boolean isPausing) {
        // This is kept under its own key, so recording it leaves the live pause flag untouched.
        PreferenceUtils.saveBooleanToDefaultPreference(KEY_PAUSING_BEFORE_SCREEN_OFF, isPausing);
    }

    public static boolean isServicePausingBeforeScreenOff() {
        return PreferenceUtils.getBooleanFromSharedPreferences(KEY_PAUSING_BEFORE_SCREEN_OFF, false);
    }

    public static File getOutputFoler() {
        // The folder is SDCardUtils.APP_DIRECTORY plus "/Screenshot" under the external storage
        // root; this method does not create it.
        return new File(Environment.getExternalStorageDirectory(), SDCardUtils.APP_DIRECTORY + "/Screenshot");
    }

    public static String getOutputScreenshotFileName() {
        // The millisecond stamp gives two shots in the same second different names, and Locale.US
        // keeps the digits ASCII.
        return "Screenshot_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }

    /**
     * A new notification id on each call, counted from startValue.
     */
    public static synchronized int getAutoIncrementNotifyId(int startValue) {
        // startValue only matters while the key is unset. Example: with startValue 100, the first
        // call returns 100 and stores 101, and the next call returns 101 and stores 102.
        int id = PreferenceUtils.getIntFromSharedPreferences(KEY_NOTIFY_ID, startValue);
        // The read and write share a lock on the class, so two callers in this process cannot get
        // the same id.
        PreferenceUtils.saveIntToDefaultPreference(KEY_NOTIFY_ID, id + 1);
        return id;
    }
}
