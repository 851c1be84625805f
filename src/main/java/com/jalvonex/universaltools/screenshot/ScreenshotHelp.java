/*
 * Captures a single frame of the screen through MediaProjection, saves it and reports the outcome
 * as notifications. The service hands over the projection result. handleScreenShotIntent then sets
 * the shared busy flag and mirrors the screen into an ImageReader. After the first image it tears
 * the whole projection down and clears the flag. screenShotRunnable, used by the notification
 * button and by shake, starts ScreenshotEmptyActivity, and getStartScreenShotAction builds the
 * intent that brings a result back to the service. Image handling and saving run on a lazily
 * created background HandlerThread.
 */
package com.jalvonex.universaltools.screenshot;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.ui.activity.ScreenshotEmptyActivity;
import com.jalvonex.universaltools.ui.activity.ShowBigImageActivity;
import com.jalvonex.universaltools.utils.AppUtils;
import com.jalvonex.universaltools.utils.BitmapUtils;
import com.jalvonex.universaltools.utils.ScreenUtils;
import com.jalvonex.universaltools.utils.ToastUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ScreenshotHelp {

    //队列中是否已经有一个截屏任务
    public static AtomicInteger oneScreenshot = new AtomicInteger(0);

    /**
     * Created on first use by getBackgroundHandler and reused for later captures.
     */
    public Handler backgroundHandler;
    /**
     * Starts ScreenshotEmptyActivity unless it is already running, so repeated triggers do not
     * stack activities before a result arrives.
     */
    public Runnable screenShotRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ScreenshotEmptyActivity.isScreenshotActivityRunning()) {
                context.startActivity(ScreenshotEmptyActivity.getScreenshotIntent(context));
            }
        }
    };

    /**
     * Reads the static oneScreenshot flag, which all instances share. It turns 1 only once a
     * projection result is being handled, not while the activity is still pending.
     */
    public boolean isAlreadyOneScreenshotTask() {
        return oneScreenshot.get() == 1;
    }

    public synchronized void onScreenshotTaskBegan() {
        oneScreenshot.set(1);
    }

    public synchronized void onScreenshotTaskOver() {
        oneScreenshot.set(0);
    }

    public Context context;

    public ScreenshotHelp(Context context) {
        this.context = context;
    }

    /**
     * Sends the projection result to ScreenShotService, whose ACTION_HANDLE_SCREENSHOT_RESULT case
     * passes it to handleScreenShotIntent.
     */
    public static void startScreenShot(Context context, int resultCode, Intent resultData) {
        Intent intent = getStartScreenShotAction(context, resultCode, resultData);

        context.startService(intent);
    }

    public static Intent getStartScreenShotAction(Context context, int resultCode, Intent resultData) {
        Intent i = new Intent(context, ScreenShotService.class);
        i.setAction(ScreenShotService.ACTION_HANDLE_SCREENSHOT_RESULT);
        i.putExtra(ScreenShotService.EXTRA_SCREENSHOT_RESULT_CODE, resultCode);
        i.putExtra(ScreenShotService.EXTRA_SCREENSHOT_RESULT_INTENT, resultData);

        return i;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void handleScreenShotIntent(int resultCode, Intent resultData) {

        // The busy flag is set before any projection work, so begin requests and shakes that
        // arrive now are ignored until the listener clears it.
        AppUtils.vibrateGently(context);

        onScreenshotTaskBegan();

        final MediaProjectionManager projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        final VirtualDisplay[] display = new VirtualDisplay[1];


        // Each result yields one projection here, and the listener's finally block stops it, so
        // each result is used for a single capture.
        MediaProjection projection = projectionManager.getMediaProjection(resultCode, resultData);

        Point size = ScreenUtils.getScreenSize(context);

        /**
         * int width, int height, int format, int maxImages
         * */
        int width = size.x;
        int height = size.y;

        // RGBA_8888 with up to two buffered images; the listener takes only the latest one.
        ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);

        // Capture needs a registered callback; the listener below releases everything itself.
        projection.registerCallback(new MediaProjection.Callback() { }, getBackgroundHandler());

        // The virtual display matches the screen size in pixels, at the baseline density.
        display[0] = projection.createVirtualDisplay("screen-mirror",
                width, height, DisplayMetrics.DENSITY_DEFAULT, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION,
                reader.getSurface(), null, null);


        // Runs on the background thread. The first available frame is copied and saved. The
        // finally block always releases the image, reader, display and projection and clears the
        // busy flag, even after a null image, empty planes or an exception.
        reader.setOnImageAvailableListener(imageReader -> {
            Image image = null;
            try {
                image = imageReader.acquireLatestImage();


                if (image != null) {
                    Image.Plane[] planes = image.getPlanes();

                    if (planes.length <= 0) {
                        return;
                    }


                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // Rows may be padded past the visible width. Example: width 1080, pixelStride
                    // 4 and rowStride 4352 give rowPadding 32 bytes. The bitmap is then 1080 + 8 =
                    // 1088 pixels wide to match the buffer layout, and the crop below cuts it back
                    // to 1080.
                    int rowPadding = rowStride - pixelStride * width;

                    Bitmap bmp = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                    bmp.copyPixelsFromBuffer(buffer);
                    // Crops the padding columns away, keeping the top-left width by height region.
                    Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, width, height);

                    // The path joins the configured output folder and the generated file name.
                    String fileName = ScreenSettingHelper.getOutputFoler().getAbsolutePath() + "/" + ScreenSettingHelper.getOutputScreenshotFileName();


                    saveBitmap(bitmap, fileName);


                    // Both bitmaps are recycled after saving, so saveBitmap must be done with the
                    // bitmap before it returns.
                    if (bitmap != null) bitmap.recycle();
                    if (bmp != null) bmp.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();

                // A failure inside the capture is reported as an error notification carrying the
                // stack trace.
                showErrorNotification(AppUtils.getStackTrace(e));
            } finally {
                if (image != null) {
                    image.close();
                }
                if (imageReader != null) {
                    imageReader.close();
                }
                if (display[0] != null) display[0].release();
                // The listener is detached, so no later image reaches this torn-down capture.
                imageReader.setOnImageAvailableListener(null, null);
                projection.stop();

                onScreenshotTaskOver();
            }
        }, getBackgroundHandler());
    }

    /**
     * Passes the start value 1000 to ScreenSettingHelper; the toolbar uses the separate fixed id
     * 100.
     */
    public int getAutoIncrementNotifyId() {
        return ScreenSettingHelper.getAutoIncrementNotifyId(ScreenShotService.NOTIFICATION_ID_FREE_AUTO_INCREMENT_START_VALUE);
    }

    /**
     * Builds a square preview for the big-picture style: the saved image is centred on its shorter
     * side, desaturated and washed with translucent white. Example: a 1080 by 1920 image gives
     * minLength 1080 and a shift of (0, -420), keeping the middle 1080 rows.
     */
    private void showSuccessNotification(File outputFile) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Bitmap src = BitmapFactory.decodeFile(outputFile.getAbsolutePath());

        int width = src.getWidth();
        int height = src.getHeight();

        int minLength = width < height ? width : height;

        Bitmap dst = Bitmap.createBitmap(minLength, minLength,
                src.getConfig() == null ? Bitmap.Config.ARGB_8888 : src.getConfig()
        );
        Canvas canvas = new Canvas(dst);
        Paint paint = new Paint();

        ColorMatrix cm = new ColorMatrix();
        // A saturation of 0.25 keeps a quarter of the original colour intensity.
        cm.setSaturation(0.25f);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));


        Matrix matrix = new Matrix();
        matrix.postTranslate((minLength - width) / 2, (minLength - height) / 2);
        canvas.drawBitmap(src, matrix, paint);
        // 0x40FFFFFF is white at alpha 0x40, drawn over the whole preview.
        canvas.drawColor(0x40FFFFFF);


        // With the hide-icon setting on, this notification drops to minimum priority.
        if (ScreenSettingHelper.shouldHideStatusbarIcon()) {
            builder.setPriority(Notification.PRIORITY_MIN);
        } else {
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }

        Intent intent = new Intent(context, ShowBigImageActivity.class);
        ArrayList<String> list = new ArrayList<>();
        list.add(outputFile.getAbsolutePath());
        // ShowBigImageActivity receives a one-item path list and starts at index 0.
        intent.putStringArrayListExtra(ShowBigImageActivity.KEY_SAME_BITMAP, list);
        intent.putExtra(ShowBigImageActivity.KEY_SAME_INDEX, 0);
        // The notification id is also the request code, so a newer result does not cancel this
        // one's intent.
        int notifyId = getAutoIncrementNotifyId();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setContentTitle(context.getString(R.string.screenshot_generate_success))
                .setContentText(String.format(context.getString(R.string.output_img_already_saved_to), outputFile.getAbsolutePath()))
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(dst))
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_action_info)

        ;

        Notification notification = builder.build();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        nm.notify(notifyId, notification);
    }

    /**
     * Posted under an id from getAutoIncrementNotifyId rather than the toolbar id.
     */
    private void showErrorNotification(String errorMessage) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        String errorString = String.format(context.getString(R.string.error_occur_reason_is), errorMessage);

        builder.setAutoCancel(true)
                .setContentTitle(context.getString(R.string.screenshot_generate_fail))
                .setContentText(errorString)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(errorString))


                .setSmallIcon(R.drawable.ic_action_error)


        ;

        Notification notification = builder.build();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        nm.notify(getAutoIncrementNotifyId(), notification);
    }

    /**
     * A failed save is reported as an error notification; only a saved file gets the toast and
     * notification that the setting allows.
     */
    public void saveBitmap(Bitmap bitmap, String filePath) {
        try {
            BitmapUtils.saveBitmap(context, bitmap, filePath);
        } catch (Exception e) {
            e.printStackTrace();
            showErrorNotification(AppUtils.getStackTrace(e));
            return;
        }

        // Success feedback is optional: with this setting off, a saved file produces no toast or
        // notification.
        if (ScreenSettingHelper.showNotificationWhenGeneratedSuccessfully()) {
            ToastUtils.showLong(context, context.getString(R.string.screenshot_success, filePath), Gravity.CENTER, 0, 0);

            showSuccessNotification(new File(filePath));
        }
    }


    /**
     * Lazily starts one background-priority HandlerThread named screenshot. Its looper serves the
     * projection callback and the image listener for this capture and later ones.
     */
    private Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("screenshot", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }

        return backgroundHandler;
    }

}
