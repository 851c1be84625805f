/*
 * Turns a SeekBar's progress into the camera's zoom setting. CameraPreviewActivity opens and
 * releases the camera; this class only sizes the bar when a camera opens and applies the zoom
 * while one is open.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.Toolbar;
import android.widget.SeekBar;

import butterknife.BindView;

import com.jalvonex.universaltools.R;

/**
 * 放大镜: the back camera's preview, zoomed with a seek bar up to the camera's maximum zoom.
 */
public class MagnifierActivity extends CameraPreviewActivity implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.seekBar)
    SeekBar mSeekBar;

    public static void startMagnifierActivity(Context context) {
        Intent intent = new Intent(context, MagnifierActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_magnifier;
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.tools_name_magnifier);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * A camera opened again after a pause gets the zoom the seek bar still shows.
     */
    @Override
    protected void onCameraOpened(Camera camera) {
        // The bar then runs from 0 to the camera's maximum zoom step; a maximum of 0 leaves it
        // fixed at 0.
        mSeekBar.setMax(camera.getParameters().getMaxZoom());
        // openCamera assigns mCamera before calling onCameraOpened, so setZoom can use the field
        // here.
        setZoom(mSeekBar.getProgress());
    }

    /**
     * Needs an open mCamera; the parameters are read, changed and written back as a whole.
     */
    private void setZoom(int zoom) {
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setZoom(zoom);
        mCamera.setParameters(parameters);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // While paused there is no camera, so the progress is only kept on the bar until
        // onCameraOpened applies it.
        if (mCamera != null) {
            setZoom(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
