package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.utils.ToastUtils;

/**
 * 手电筒: one button turns the torch of the first camera that has a flash on and off; the torch
 * goes off when the screen closes.
 */
public class LightActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.light)
    TextView mLight;

    private CameraManager mCameraManager;
    /**
     * The first camera with a flash, null when there is none.
     */
    private String mCameraId;
    private boolean isOpen = false;

    public static void startLightActivity(Context context) {
        Intent intent = new Intent(context, LightActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_light;
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.tool_name_flashlight);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : mCameraManager.getCameraIdList()) {
                if (Boolean.TRUE.equals(mCameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    mCameraId = id;
                    break;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.light)
    public void onClick(View view) {
        setTorch(!isOpen);
    }

    /**
     * The button is selected while the torch is on, and its word tells what a click does.
     */
    private void setTorch(boolean open) {
        if (mCameraId == null) {
            ToastUtils.showShort(this, R.string.light_no_flash);
            return;
        }
        try {
            mCameraManager.setTorchMode(mCameraId, open);
            isOpen = open;
            mLight.setSelected(open);
            mLight.setText(open ? R.string.light_close : R.string.light_open);
        } catch (CameraAccessException e) {
            ToastUtils.showShort(this, R.string.light_no_flash);
        }
    }

    @Override
    protected void onDestroy() {
        if (isOpen) {
            setTorch(false);
        }
        super.onDestroy();
    }
}
