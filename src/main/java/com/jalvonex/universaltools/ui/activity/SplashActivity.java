/*
 * Splash screen that shows the app version, checks permissions on Android M and above, then
 * fetches a splash ad and moves to MainActivity when the ad ends, fails, or a permission is
 * refused. The fetch time is recorded before each fetch so onNoAD can work out how long the splash
 * should stay up. canJump ties the ad-dismissed callback to the activity lifecycle: next leaves
 * for MainActivity only when the activity has resumed since its last pause; otherwise it arms the
 * flag so the next onResume makes the jump. Back presses are ignored, so the splash can be left
 * only through these paths.
 */
package com.jalvonex.universaltools.ui.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.permissions.IPermissionsListener;
import com.jalvonex.universaltools.permissions.PermissionsUtils;
import com.jalvonex.universaltools.qqunion.TencentSplashAd;
import com.jalvonex.universaltools.utils.AppUtils;
import com.jalvonex.universaltools.utils.HandlerUtils;
import com.jalvonex.universaltools.utils.LoggerUtils;
import com.jalvonex.universaltools.utils.PermissionUtils;
import com.jalvonex.universaltools.utils.UmengUtils;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.tbruyelle.rxpermissions2.Permission;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements SplashADListener, IPermissionsListener {
    private TencentSplashAd mSplashAd;
    /**
     * Target splash duration in milliseconds, used by onNoAD to work out the remaining delay.
     */
    public static final int SHOW_TIME = 3000;
    @BindView(R.id.version)
    TextView        version;
    @BindView(R.id.loadingLayout)
    RelativeLayout  mLoadingLayout;
    @BindView(R.id.skiploading)
    TextView        skiploading;
    @BindView(R.id.loading)
    ImageView       splashHolder;

    /**
     * Time of the latest ad fetch; it stays 0 until a fetch starts.
     */
    private long fetchSplashADTime = 0;

    /**
     * False while paused and set true at the end of each onResume; next also sets it when a
     * dismissal arrives while it is false.
     */
    public boolean canJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSplashAd = new TencentSplashAd();
        // Below M, runtime permission checks are not needed, so the ad is fetched at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            fetchSplashADTime = System.currentTimeMillis();
            mSplashAd.fetchSplashAD(this, mLoadingLayout, skiploading, this);
        }
    }

    public void checkPermission() {
        List<String> lackedPermission = new ArrayList<>();
        if (!PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (lackedPermission.size() == 0) {
            // 说明权限都已经通过，可以做你想做的事情去
            fetchSplashADTime = System.currentTimeMillis();
            mSplashAd.fetchSplashAD(this, mLoadingLayout, skiploading, this);
        } else {
            // Requests all three permissions, not only the missing ones; the result comes back
            // through accept.
            PermissionsUtils.requestPermission(this, this, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    protected void initView() {
        version.setText(getString(R.string.version_code, AppUtils.getVersionName(this)));
        setTime(SHOW_TIME);
    }

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_splash;
    }

    public void setTime(int time) {
        // Hides the skip label until onADPresent shows it.
        if (skiploading != null)
            skiploading.setVisibility(View.GONE);
    }

    /**
     * 广告消失
     */
    @Override
    public void onADDismissed() {
        // Goes through next instead of straight to skipLoading, so a dismissal while paused waits
        // for onResume.
        next();
    }

    /**
     * 失败回调
     * @param error
     */
    @Override
    public void onNoAD(AdError error) {
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//获取广告预加载到现在的时间，已经消耗的时间
        // Example: a failure after 1200 ms leaves 3000 - 1200 = 1800 ms, which the next line caps
        // at 1000, so MainActivity opens 1000 ms later. A failure after 3500 ms gives 0, so it
        // opens at once.
        long shouldDelayMills = alreadyDelayMills > SHOW_TIME ? 0 : SHOW_TIME - alreadyDelayMills;//计算剩余需要展示的时间
        long delayTime = shouldDelayMills > 1000 ? 1000 : shouldDelayMills;
        HandlerUtils.postDelayed(() -> skipLoading(), delayTime);
        LoggerUtils.d("onNoAD=====================");
    }

    /**
     * 广告加载成功回调
     */
    @Override
    public void onADPresent() {
        // Shows the skip label over the ad and hides the placeholder image.
        skiploading.setVisibility(View.VISIBLE);
        splashHolder.setVisibility(View.INVISIBLE);
    }

    /**
     * 广告点击回调
     */
    @Override
    public void onADClicked() {
        LoggerUtils.d("onADClicked=====================");
    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间。
     * 通过这个倒计时，开发者可以自定义“跳过筐”的文案，一般为5，4，3，2，1好义。
     * @param millisUntilFinished  剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        // Rounds to the nearest second, so 2600 ms remaining shows 3.
        skiploading.setText(String.format(getString(R.string.loading_time), Math.round(millisUntilFinished / 1000f)));
    }

    /**
     * 广告曝光回调
     */
    @Override
    public void onADExposure() {

    }

    @OnClick({R.id.skiploading})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.skiploading:

                break;
        }
    }

    private void skipLoading() {
        // Finishing the splash means going back from MainActivity does not return here.
        MainActivity.startMainActivity(this);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtils.onPause(this);
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengUtils.onResume(this);
        // If a dismissal armed the flag while the activity was paused, the jump happens here.
        if (canJump){
            next();
        }
        // Set after the check, so an ordinary resume does not jump by itself.
        canJump = true;
    }

    private void next() {
        if (canJump) {
            skipLoading();
        } else {
            canJump = true;
        }
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    /**
     * 权限申请回调
     * @param permission
     */
    @Override
    public void accept(Permission permission) {
        // A granted result fetches the ad; any refusal, whether or not a rationale could be shown,
        // goes straight to MainActivity.
        if (permission.granted) {
            fetchSplashADTime = System.currentTimeMillis();
            mSplashAd.fetchSplashAD(this, mLoadingLayout, skiploading, this);
        } else if (permission.shouldShowRequestPermissionRationale) {
            skipLoading();
        } else {
            skipLoading();
        }
    }
}
