package com.jalvonex.universaltools.ui.activity;

import android.Manifest;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import butterknife.BindView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.permissions.IPermissionsListener;
import com.jalvonex.universaltools.permissions.PermissionsUtils;
import com.jalvonex.universaltools.utils.PermissionUtils;
import com.jalvonex.universaltools.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.Permission;

import java.io.IOException;

/**
 * A screen that shows the back camera's preview on its R.id.surfaceView (the magnifier and the QR
 * scanner): it asks for CAMERA when it lacks it, opens the camera while resumed and releases it
 * when paused.
 */
public abstract class CameraPreviewActivity extends BaseActivity implements IPermissionsListener, SurfaceHolder.Callback {

    @BindView(R.id.surfaceView)
    SurfaceView mSurfaceView;

    /**
     * The open camera, null while paused.
     */
    Camera mCamera;
    private SurfaceHolder mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSurfaceView.getHolder().addCallback(this);
        // The answer arrives in accept.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            PermissionsUtils.requestPermission(this, this, Manifest.permission.CAMERA);
        }
    }

    /**
     * Called with the camera just opened, before its preview starts.
     */
    protected abstract void onCameraOpened(Camera camera);

    @Override
    public void accept(Permission permission) {
        if (permission.granted) {
            openCamera();
        } else {
            ToastUtils.showLong(this, R.string.permission_denied);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        mCamera = Camera.open();
        mCamera.setDisplayOrientation(90);
        onCameraOpened(mCamera);
        startPreview();
    }

    /**
     * The preview starts once both the camera and the surface are there, whichever comes last.
     */
    private void startPreview() {
        if (mCamera == null || mHolder == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
    }
}
