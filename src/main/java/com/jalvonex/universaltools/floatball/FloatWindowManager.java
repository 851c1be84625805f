/*
 * Keeps the single floating ball, a 48 dp overlay window at the right edge, vertically centred,
 * whose tap asks ScreenShotService to begin a screenshot. showFloatBall adds the view only when
 * overlays are allowed. Otherwise it opens the overlay settings and, on the next resume of one of
 * this app's activities, posts a "float_permission" PermissionBean; the caller must then call
 * showFloatBall again. hideFloatBall removes the view and clears the reference that isShow reads.
 */
package com.jalvonex.universaltools.floatball;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.application.MyApplication;
import com.jalvonex.universaltools.bean.PermissionBean;
import com.jalvonex.universaltools.screenshot.ScreenShotService;
import com.jalvonex.universaltools.utils.DensityUtil;
import com.threshold.rxbus2.RxBus;

/**
 * The floating ball: a small overlay window whose tap takes a screenshot. Without the overlay
 * permission it sends the user to its settings and posts a "float_permission" PermissionBean when
 * the user comes back.
 */
public class FloatWindowManager {

    private static final FloatWindowManager INSTANCE = new FloatWindowManager();

    /**
     * Null while no ball is on screen; isShow and hideFloatBall rely on it.
     */
    private ImageView mFloatBall;

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    public boolean isShow() {
        return mFloatBall != null;
    }

    public void showFloatBall() {
        // The application context keeps the overlay independent of any activity's lifetime.
        Application context = MyApplication.getApplication();
        if (!canDrawOverlays(context)) {
            requestOverlayPermission(context);
            // Returning here adds no view, so mFloatBall keeps its previous value.
            return;
        }
        mFloatBall = new ImageView(context);
        mFloatBall.setImageResource(R.drawable.float_ball);
        mFloatBall.setOnClickListener(view -> context.startService(
                new Intent(context, ScreenShotService.class).setAction(ScreenShotService.ACTION_BEGIN_SCREENSHOT)));

        int size = DensityUtil.dip2px(context, 48);
        // From Android O, apps must use TYPE_APPLICATION_OVERLAY for overlays; TYPE_PHONE serves
        // earlier versions. FLAG_NOT_FOCUSABLE leaves key input to the window behind, and
        // TRANSLUCENT lets the area around the ball show through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(mFloatBall, params);
    }

    public void hideFloatBall() {
        if (mFloatBall != null) {
            ((WindowManager) mFloatBall.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(mFloatBall);
            // Cleared so isShow turns false and a second hide does nothing.
            mFloatBall = null;
        }
    }

    private static boolean canDrawOverlays(Context context) {
        // Before Android M the overlay permission is granted at install, so no check is needed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    private void requestOverlayPermission(Application context) {
        // The package URI opens the settings page for this app only.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        // The application context is not an activity, so NEW_TASK is required to start one.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Lifecycle callbacks fire only for this app's activities, so the settings screen itself
        // does not trigger the check; the first of this app's activities to resume afterwards
        // does.
        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Unregistering before posting gives exactly one PermissionBean per request.
                context.unregisterActivityLifecycleCallbacks(this);
                RxBus.getDefault().post(new PermissionBean("float_permission", canDrawOverlays(context)));
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
