/*
 * Shows a compass. initView calls initSensor, which registers a listener on the orientation
 * sensor. Every reading's azimuth is stored in mAzimuth and passed to ChaosCompassView.setVal,
 * which draws the heading. The listener stays registered until onDestroy unregisters it.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.compass.ChaosCompassView;

public class CompassActivity extends BaseActivity {


    @BindView(R.id.compassview)
    ChaosCompassView mChaosCompassView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;


    private SensorEventListener mSensorEventListener;
    private SensorManager mSensorManager;
    private float mAzimuth; //方向传感器返回的方位角

    public static void startCompassActivity(Context context) {
        Intent intent = new Intent(context, CompassActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_compass;
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.tool_name_compass);
        mToolbar.setNavigationOnClickListener(v -> finish());
        initSensor();
    }

    @OnClick({})
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    /**
     * 初始化传感器
     */
    public void initSensor() {
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // For TYPE_ORIENTATION, values[0] is the azimuth in degrees; each event is
                // forwarded straight to the view.
                mAzimuth = event.values[0];
                mChaosCompassView.setVal(mAzimuth);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        //获取方向传感器，并注册事件
        mSensorManager.registerListener(mSensorEventListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check skips unregistering when initSensor never ran, so no listener exists.
        if (mSensorEventListener != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
    }

}
