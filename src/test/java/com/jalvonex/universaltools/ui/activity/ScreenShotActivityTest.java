/*
 * Robolectric tests for the screenshot tools. Switches on ScreenShotActivity start
 * ScreenShotService, turn on shake capture and show a float ball. The service's toolbar
 * notification actions are replayed by feeding each PendingIntent's saved intent into
 * onStartCommand. A capture runs through ScreenshotEmptyActivity, which asks systemui for media
 * projection consent and hands a granted result back to the service, and the service then creates
 * a "screen-mirror" virtual display. Fields record every built activity and the service so that
 * destroy can tear them down after each test.
 */
package com.jalvonex.universaltools.ui.activity;

import static com.jalvonex.universaltools.testutil.Ui.click;
import static com.jalvonex.universaltools.testutil.Ui.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ToggleButton;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.floatball.FloatWindowManager;
import com.jalvonex.universaltools.screenshot.ScreenSettingHelper;
import com.jalvonex.universaltools.screenshot.ScreenShotService;
import com.jalvonex.universaltools.screenshot.ScreenshotHelp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenShotActivityTest {

    /**
     * The application context used to read started activities, services and broadcasts through its
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity controller a test builds is added here, so destroy runs the destroy callbacks
     * for each one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Stays null until startService runs, so only tests that start the service destroy it.
     */
    private ServiceController<ScreenShotService> service;

    @After
    public void destroy() {
        for (ActivityController<?> screen : screens) screen.destroy();
        if (service != null) service.destroy();
        // oneScreenshot is static and outlives the test instance, so it is reset here for the next
        // test.
        ScreenshotHelp.oneScreenshot.set(0); // no frame arrives in this host to end a capture
    }

    /**
     * Goes through the real static starter and returns the controller so a test can pause and
     * resume the screen.
     */
    private ActivityController<ScreenShotActivity> openScreen() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenShotActivity.startScreenShotActivity(caller);
        ActivityController<ScreenShotActivity> screen = Robolectric.buildActivity(ScreenShotActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        screens.add(screen);
        return screen;
    }

    /**
     * Each setting card has its own toggle with the id swtch. Searching inside the card's view
     * picks that card's toggle.
     */
    private static ToggleButton switchOf(Activity screen, int card) {
        return screen.findViewById(card).findViewById(R.id.swtch);
    }

    /** Turns the notification switch on and runs the service it starts. */
    private ScreenShotActivity startService() {
        // Clicking the notification switch only queues a service start with
        // ACTION_FIRST_START_SERVICE. The test builds the service from that intent and runs create
        // and one start command with startId 1. Later direct calls use startIds 2 and 3.
        ScreenShotActivity screen = openScreen().get();
        click(switchOf(screen, R.id.notification));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ScreenShotService.ACTION_FIRST_START_SERVICE, start.getAction());
        service = Robolectric.buildService(ScreenShotService.class, start).create().startCommand(0, 1);
        return screen;
    }

    private Notification toolbar() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null once the service has cancelled the toolbar notification.
        return shadowOf(nm).getNotification(ScreenShotService.NOTIFICATION_ID_TOOLBAR);
    }

    private void tap(Notification.Action action) {
        // Fires a notification action by passing its PendingIntent's saved intent straight into
        // onStartCommand, and then calls idle.
        service.get().onStartCommand(shadowOf(action.actionIntent).getSavedIntent(), 0, 2);
        idle();
    }

    private void screen(String action) {
        // Sent through the application so that receivers registered for screen on and off get the
        // broadcast.
        app.sendBroadcast(new Intent(action));
        idle();
    }

    private void waitForCaptureDelay() {
        // Advances the main looper by the configured close-system-dialog delay, after which the
        // capture launch is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ScreenSettingHelper.getDelayOfCloseSystemDialog()));
    }

    private void assertCaptureStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenshotEmptyActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void notificationActionsPauseResumeAndExitTheService() {
        startService();
        // A running toolbar has three actions: index 1 pauses and index 2 exits. Once paused it
        // has two, and index 0 resumes.
        assertEquals(3, toolbar().actions.length);
        tap(toolbar().actions[1]);
        assertEquals(app.getString(R.string.screenshot_service_is_pausing), toolbar().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(2, toolbar().actions.length);
        // While paused, turning the screen off and on leaves two actions. While running, screen
        // off drops to two actions and screen on brings back three.
        screen(Intent.ACTION_SCREEN_OFF);
        screen(Intent.ACTION_SCREEN_ON);
        assertEquals(2, toolbar().actions.length);
        tap(toolbar().actions[0]);
        assertEquals(3, toolbar().actions.length);
        screen(Intent.ACTION_SCREEN_OFF);
        assertEquals(2, toolbar().actions.length);
        screen(Intent.ACTION_SCREEN_ON);
        assertEquals(3, toolbar().actions.length);

        tap(toolbar().actions[2]);
        // Exiting cancels the toolbar notification and the service stops itself.
        assertNull(toolbar());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void captureActionHandsAnAcceptedProjectionToTheService() {
        startService();
        // Action 0 on a running toolbar captures. It first broadcasts ACTION_CLOSE_SYSTEM_DIALOGS
        // and starts no activity until the delay has passed.
        tap(toolbar().actions[0]);
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(i.getAction())));
        assertNull(shadowOf(app).getNextStartedActivity());
        waitForCaptureDelay();
        // peek keeps the capture intent for building two ScreenshotEmptyActivity instances later,
        // and assertCaptureStarted then takes it from the queue.
        Intent capture = shadowOf(app).peekNextStartedActivity();
        assertCaptureStarted();

        ActivityController<ScreenshotEmptyActivity> accepted = Robolectric.buildActivity(ScreenshotEmptyActivity.class, capture).setup();
        screens.add(accepted);
        Intent ask = shadowOf(app).getNextStartedActivity();
        // Setting up the empty activity requests projection consent from a systemui component.
        assertEquals("com.android.systemui", ask.getComponent().getPackageName());
        // A second capture tap while that screen is open starts no further capture screen.
        tap(toolbar().actions[0]);
        waitForCaptureDelay();
        assertNull("one capture screen at a time", shadowOf(app).getNextStartedActivity());

        Intent grant = new Intent("grant");
        // The system's projection: a binder whose every call answers with its type's default value.
        Binder token = new Binder();
        // The proxy returns the token itself for any IBinder result, such as asBinder. It returns
        // a primitive's default for primitive results, read from a one-element array (0 for int,
        // false for boolean), and null for everything else, including void.
        token.attachInterface((IInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IMediaProjection.class},
                (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == IBinder.class ? token : type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                }), IMediaProjection.class.getName());
        Bundle projection = new Bundle();
        // The projection binder goes under MediaProjectionManager.EXTRA_MEDIA_PROJECTION, the
        // extra the platform reads when it turns a consent result into a projection.
        projection.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        grant.putExtras(projection);
        // Answering RESULT_OK forwards the code and the grant intent to the service under
        // ACTION_HANDLE_SCREENSHOT_RESULT, and the activity finishes.
        shadowOf(accepted.get()).receiveResult(ask, Activity.RESULT_OK, grant);
        Intent handOver = shadowOf(app).getNextStartedService();
        assertEquals(ScreenShotService.ACTION_HANDLE_SCREENSHOT_RESULT, handOver.getAction());
        assertEquals(Activity.RESULT_OK, handOver.getIntExtra(ScreenShotService.EXTRA_SCREENSHOT_RESULT_CODE, 0));
        assertEquals(grant, handOver.getParcelableExtra(ScreenShotService.EXTRA_SCREENSHOT_RESULT_INTENT));
        assertTrue(accepted.get().isFinishing());
        // With the grant, the service creates a virtual display named screen-mirror, which the
        // DisplayManager lists.
        service.get().onStartCommand(handOver, 0, 3);
        assertTrue(Arrays.stream(app.getSystemService(DisplayManager.class).getDisplays()).anyMatch(d -> "screen-mirror".equals(d.getName())));

        // The same capture intent is used for the refused path: RESULT_CANCELED starts no service
        // but still finishes the activity.
        ActivityController<ScreenshotEmptyActivity> refused = Robolectric.buildActivity(ScreenshotEmptyActivity.class, capture).setup();
        screens.add(refused);
        shadowOf(refused.get()).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(refused.get().isFinishing());
    }

    @Test
    public void savedScreenshotIsToastedAndItsNotificationOpensTheViewer() throws Exception {
        // A 40 by 30 bitmap filled with one opaque colour is enough to produce a non-empty file.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        String path = ScreenSettingHelper.getOutputFoler().getAbsolutePath() + "/" + ScreenSettingHelper.getOutputScreenshotFileName();
        // On success, saveBitmap writes the file, toasts the path with screenshot_success, and
        // posts a notification with the first free auto-increment id.
        new ScreenshotHelp(app).saveBitmap(bitmap, path);

        assertTrue(new File(path).length() > 0);
        assertEquals(app.getString(R.string.screenshot_success, path), ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(nm).getNotification(ScreenShotService.NOTIFICATION_ID_FREE_AUTO_INCREMENT_START_VALUE);
        assertEquals(app.getString(R.string.screenshot_generate_success), done.extras.getString(Notification.EXTRA_TITLE));
        // The notification's content intent opens the viewer on that single image, so its title
        // reads 1/1.
        ShowBigImageActivity viewer = Robolectric.buildActivity(ShowBigImageActivity.class,
                shadowOf(done.contentIntent).getSavedIntent()).setup().get();
        assertEquals("1/1", ((Toolbar) viewer.findViewById(R.id.toolbar)).getTitle().toString());

        // A file stands where the folder should be, so this write fails.
        File notAFolder = new File(ScreenSettingHelper.getOutputFoler(), "taken");
        // createNewFile returns true only if nothing named taken existed, so the test owns this
        // blocking file.
        assertTrue(notAFolder.createNewFile());
        int toasts = ShadowToast.shownToastCount();
        new ScreenshotHelp(app).saveBitmap(bitmap, notAFolder + "/" + ScreenSettingHelper.getOutputScreenshotFileName());
        // A failed save shows no toast. It posts screenshot_generate_fail under the next id, start
        // value plus 1, so each new notification takes a higher id.
        assertEquals(toasts, ShadowToast.shownToastCount());
        Notification failed = shadowOf(nm).getNotification(ScreenShotService.NOTIFICATION_ID_FREE_AUTO_INCREMENT_START_VALUE + 1);
        assertEquals(app.getString(R.string.screenshot_generate_fail), failed.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void shakeWhileTheServiceRunsStartsACapture() {
        // The accelerometer is added before any screen or service is built, so it is already
        // listed when shake detection asks for it.
        ShadowSensorManager shadowSensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);
        ScreenShotActivity screen = startService();
        click(switchOf(screen, R.id.shake));
        // The shake setting is stored. A reopened screen shows both switches on, and turning shake
        // on does not start the service again.
        assertTrue(ScreenSettingHelper.isShakeScreenshotFunctionOpen());
        ScreenShotActivity reopened = openScreen().get();
        assertTrue(switchOf(reopened, R.id.shake).isChecked() && switchOf(reopened, R.id.notification).isChecked());
        assertNull(shadowOf(app).getNextStartedService());

        // A reading of (0, 3, 9.8) starts no capture, while (20, 5, 9.8) does.
        shadowSensors.sendSensorEventToListeners(acceleration(0, 3, 9.8f));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowSensors.sendSensorEventToListeners(acceleration(20, 5, 9.8f));
        assertCaptureStarted();

        // Turning shake off on the first screen makes the same strong reading start nothing.
        click(switchOf(screen, R.id.shake));
        shadowSensors.sendSensorEventToListeners(acceleration(20, 5, 9.8f));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Set only by the shake test before acceleration is called, and null in every other test.
     */
    private Sensor accelerometer;

    /**
     * Builds an event from the shared accelerometer with the given x, y and z values.
     */
    private SensorEvent acceleration(float x, float y, float z) {
        return SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, z}).build();
    }

    @Test
    public void floatBallSwitchFollowsTheOverlayPermission() {
        // With overlay permission denied, turning on the ball sends the user to the overlay
        // settings. The next resume checks the permission again and turns the switch back off.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<ScreenShotActivity> screen = openScreen();
        ToggleButton ball = switchOf(screen.get(), R.id.suspend);
        click(ball);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        screen.pause().resume();
        idle();
        assertFalse(ball.isChecked());

        click(ball);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        // Once permission is granted, resume turns the switch on and shows the ball.
        ShadowSettings.setCanDrawOverlays(true);
        screen.pause().resume();
        idle();
        assertTrue(ball.isChecked());
        assertTrue(FloatWindowManager.getInstance().isShow());
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The ball is taken as the last view added to the window manager. Tapping it starts the
        // service with ACTION_BEGIN_SCREENSHOT.
        View floatBall = windowManager.getViews().get(windowManager.getViews().size() - 1);
        click(floatBall);
        assertEquals(ScreenShotService.ACTION_BEGIN_SCREENSHOT, shadowOf(app).getNextStartedService().getAction());

        // Switching the ball off removes its view, and the switch stays off after the next resume.
        click(ball);
        screen.pause().resume();
        assertFalse(ball.isChecked());
        assertFalse(windowManager.getViews().contains(floatBall));
    }

    @Test
    public void screenRecordingShowsItsTitle() {
        // Opens ScreenRecordingActivity through its starter and checks only that the toolbar shows
        // its tool name.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenRecordingActivity.startScreenRecordingActivity(caller);
        ScreenRecordingActivity screen = Robolectric.buildActivity(ScreenRecordingActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(screen.getString(R.string.tool_name_screen_recording),
                ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
