/*
 * Lets the user switch three screenshot features on or off: a floating ball, shake-to-screenshot,
 * and a notification service. Each option is a card from the same layout, and initView fills in
 * its name, description and toggle. One listener class handles all three toggles and routes each
 * change by comparing the sending button with the three fields. The floating-ball toggle is kept
 * in step two ways: onResume asks the float window manager whether the ball is showing, and a bus
 * event named "float_permission" sets it from a permission result. Because the listener is already
 * attached, those setChecked calls may go on to call showFloatBall or hideFloatBall.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.PermissionBean;
import com.jalvonex.universaltools.floatball.FloatWindowManager;
import com.jalvonex.universaltools.screenshot.ScreenSettingHelper;
import com.jalvonex.universaltools.screenshot.ScreenShotService;
import com.jalvonex.universaltools.utils.PreferenceUtils;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

public class ScreenShotActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.suspend)
    CardView mSuspendView;
    @BindView(R.id.shake)
    CardView mShakeView;
    @BindView(R.id.notification)
    CardView mNotificationView;
    private ToggleButton mSuspendBtn;
    private ToggleButton mShakeBtn;
    private ToggleButton mNotificationBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on bus registration in the base class, which is what lets refreshToggleButton
        // receive PermissionBean events.
        setRegisterRxBus(true);
    }

    public static void startScreenShotActivity(Context context) {
        Intent intent = new Intent(context, ScreenShotActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.tool_name_screen_hot);
        mToolbar.setNavigationOnClickListener(view -> finish());

        ((TextView) mSuspendView.findViewById(R.id.name)).setText(R.string.screenhot_suspend);
        ((TextView) mSuspendView.findViewById(R.id.describe)).setText(R.string.screenhot_suspend_describe);
        ((TextView) mShakeView.findViewById(R.id.name)).setText(R.string.screenhot_shake);
        ((TextView) mShakeView.findViewById(R.id.describe)).setText(R.string.screenhot_shake_describe);
        ((TextView) mNotificationView.findViewById(R.id.name)).setText(R.string.screenhot_notification);
        ((TextView) mNotificationView.findViewById(R.id.describe)).setText(R.string.screenhot_notification_describe);

        // All three cards use the same inner ids, so each lookup goes through its own card view; a
        // lookup on the activity would find only one of them.
        mSuspendBtn = mSuspendView.findViewById(R.id.swtch);
        mShakeBtn = mShakeView.findViewById(R.id.swtch);
        mNotificationBtn = mNotificationView.findViewById(R.id.swtch);
        // Set before the listeners, so showing the saved state saves, starts or stops nothing.
        mShakeBtn.setChecked(ScreenSettingHelper.isShakeScreenshotFunctionOpen());
        // The suspend toggle is not set here; setToggleButton sets it on resume from whether the
        // ball is showing.
        mNotificationBtn.setChecked(ScreenShotService.isStarted());

        mSuspendBtn.setOnCheckedChangeListener(new OnCheckedChangeListenerImpl());
        mShakeBtn.setOnCheckedChangeListener(new OnCheckedChangeListenerImpl());
        mNotificationBtn.setOnCheckedChangeListener(new OnCheckedChangeListenerImpl());
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void refreshToggleButton(PermissionBean bean) {
        if (bean != null && TextUtils.equals(bean.name, "float_permission")) {
            if (bean.hasPermission) {
                mSuspendBtn.setChecked(true);
            } else {
                mSuspendBtn.setChecked(false);
            }
        }
    }

    /**
     * Makes the toggle match whether the ball is currently showing, each time the screen resumes.
     * If the state changes, the listener fires, but its isShow guard means that checking the
     * toggle does not show a second ball.
     */
    public void setToggleButton() {
        if (FloatWindowManager.getInstance().isShow()) {
            mSuspendBtn.setChecked(true);
        } else {
            mSuspendBtn.setChecked(false);
        }

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_screenhot;
    }

    @OnClick({})
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToggleButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One listener type serves every toggle and dispatches by button identity, so adding a toggle
     * needs both a field and a branch here.
     */
    class OnCheckedChangeListenerImpl implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            if (compoundButton == mSuspendBtn) {
                if (checked) {
                    // Guards against showing the ball again when it is already visible.
                    if (!FloatWindowManager.getInstance().isShow()) {
                        FloatWindowManager.getInstance().showFloatBall();
                    }
                } else {
                    FloatWindowManager.getInstance().hideFloatBall();
                }
            } else if (compoundButton == mShakeBtn) {
                if (checked) {
                    // The preference is saved before onShakeFunctionSettingChanged is called, so
                    // the helper is notified only after the new value is stored.
                    PreferenceUtils.saveBooleanToDefaultPreference("shake_function_preference", true);
                    ScreenSettingHelper.onShakeFunctionSettingChanged();
                } else {
                    PreferenceUtils.saveBooleanToDefaultPreference("shake_function_preference", false);
                    ScreenSettingHelper.onShakeFunctionSettingChanged();
                }
            } else if (compoundButton == mNotificationBtn) {
                if (checked) {
                    // The toggle state is not saved here; the next initView reads it back from
                    // ScreenShotService.isStarted.
                    ScreenShotService.startService(ScreenShotActivity.this);
                } else {
                    ScreenShotService.exitService(ScreenShotActivity.this);
                }
            }
        }
    }
}
