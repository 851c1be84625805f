/*
 * Builds and removes the ongoing screenshot toolbar notification, whose buttons send actions back
 * to ScreenShotService. The service calls initNotificationState with its current pause flag. A
 * paused service gets resume and exit buttons, and a running one gets screenshot, pause and exit.
 * Every rebuild is posted under NOTIFICATION_ID_TOOLBAR, so it replaces the previous toolbar.
 * cancelNotificationbarTool removes it by the same id, and closeSystemNotificationDrawer collapses
 * the shade before a capture.
 */
package com.jalvonex.universaltools.screenshot;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.ui.activity.ScreenShotActivity;

public class NotificationHelp {

    public Context context;

    public NotificationHelp(Context context) {

        this.context = context;
    }

    /**
     * The service calls this on first start, on pause or resume, and when the status bar icon
     * setting changes.
     */
    public void initNotificationState(boolean isPausing) {

        showNotification(isPausing);


    }

    /**
     * Uses the same id as showNotification, so it removes whichever toolbar variant is showing.
     */
    public void cancelNotificationbarTool() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        nm.cancel(ScreenShotService.NOTIFICATION_ID_TOOLBAR);
    }

    private void showNotification(boolean isPausing) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);


        // Each action is a service PendingIntent whose intent action selects the matching case in
        // ScreenShotService.onStartCommand.
        if (isPausing) {
            // screenshot service is pausing, only show two action: resume service and exit service

            NotificationCompat.Action action = null;
            Intent notifyIt = null;


            notifyIt = new Intent(context, ScreenShotService.class);
            notifyIt.setAction(ScreenShotService.ACTION_RESUME_SCREENSHOT_SERVICE);
            // FLAG_CANCEL_CURRENT replaces any earlier matching PendingIntent with this request
            // code, so the button carries the freshly built intent.
            PendingIntent actionPendingIntent = PendingIntent.getService(context, 102, notifyIt, PendingIntent.FLAG_CANCEL_CURRENT);
            action = new NotificationCompat.Action(R.drawable.play_circle_outline,
                    context.getString(R.string.resume_service), actionPendingIntent);
            builder.addAction(action);

            notifyIt = new Intent(context, ScreenShotService.class);
            notifyIt.setAction(ScreenShotService.ACTION_EXIT_SCREENSHOT_SERVICE);
            // Exit uses request code 103 in both branches, so both toolbar variants refer to the
            // same exit PendingIntent.
            actionPendingIntent = PendingIntent.getService(context, 103, notifyIt, PendingIntent.FLAG_CANCEL_CURRENT);
            action = new NotificationCompat.Action(R.drawable.exit_to_app,
                    context.getString(R.string.exit_service), actionPendingIntent);
            builder.addAction(action);
        } else {
            // screenshot service is running, add three actions: screenshot , pause service, exit service

            NotificationCompat.Action action = null;
            Intent notifyIt = null;

            notifyIt = new Intent(context, ScreenShotService.class);
            notifyIt.setAction(ScreenShotService.ACTION_BEGIN_SCREENSHOT);
            PendingIntent actionPendingIntent = PendingIntent.getService(context, 100, notifyIt, PendingIntent.FLAG_CANCEL_CURRENT);
            action = new NotificationCompat.Action(R.drawable.mr_ic_media_route_off_holo_light,
                    context.getString(R.string.make_a_screenshot), actionPendingIntent);
            builder.addAction(action);

            notifyIt = new Intent(context, ScreenShotService.class);
            notifyIt.setAction(ScreenShotService.ACTION_PAUSE_SCREENSHOT_SERVICE);
            actionPendingIntent = PendingIntent.getService(context, 101, notifyIt, PendingIntent.FLAG_CANCEL_CURRENT);
            action = new NotificationCompat.Action(R.drawable.pause_circle_outline,
                    context.getString(R.string.pause_service), actionPendingIntent);
            builder.addAction(action);

            notifyIt = new Intent(context, ScreenShotService.class);
            notifyIt.setAction(ScreenShotService.ACTION_EXIT_SCREENSHOT_SERVICE);
            actionPendingIntent = PendingIntent.getService(context, 103, notifyIt, PendingIntent.FLAG_CANCEL_CURRENT);
            action = new NotificationCompat.Action(R.drawable.exit_to_app,
                    context.getString(R.string.exit_service), actionPendingIntent);

            builder.addAction(action);

        }


        // Tapping the notification body opens ScreenShotActivity; request code 120 keeps it apart
        // from the button intents, which use 100 to 103.
        Intent intent = new Intent(context, ScreenShotActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 120, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);

        // The notification is ongoing and not auto-cancelled, so the toolbar stays until
        // cancelNotificationbarTool removes it; the title follows the pause flag.
        builder.setAutoCancel(false)
                .setContentTitle(isPausing ? context.getString(R.string.screenshot_service_is_pausing) : context.getString(R.string.screenshot_service_is_running))
                .setContentText("")
                .setOngoing(true)
                .setAutoCancel(false)
                .setSmallIcon(R.drawable.ic_notification_logo);


        builder.setPriority(Notification.PRIORITY_HIGH);


        notification = builder.build();


        // Reusing NOTIFICATION_ID_TOOLBAR makes each call update the existing toolbar instead of
        // adding a second one.
        nm.notify(ScreenShotService.NOTIFICATION_ID_TOOLBAR, notification);
    }


    /**
     * Sends ACTION_CLOSE_SYSTEM_DIALOGS. The service calls this before it posts a delayed capture
     * when the hide setting is on, so the drawer can close before the capture starts.
     */
    public void closeSystemNotificationDrawer() {
        // collapse the notification drawer and other system dialogs

        Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(intent);
    }
}
