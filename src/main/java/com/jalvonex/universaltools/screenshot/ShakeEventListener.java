/*
 * Registers itself for the default accelerometer at UI rate in the constructor, so listening
 * starts on creation and lasts until stop unregisters it. Each reading's vector length minus
 * standard gravity is compared with a sensitivity that all instances share.
 */
package com.jalvonex.universaltools.screenshot;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from its creation until stop(), and calls its listener when the
 * acceleration beyond gravity passes the sensitivity.
 */
public class ShakeEventListener implements SensorEventListener {

    /**
     * This is read once, when the class loads; a later change to the preference takes effect only
     * through setDefaultSensitivity.
     */
    private static float sSensitivity = ScreenSettingHelper.getShakeSensitivity();

    private final SensorManager mSensorManager;
    private OnShakeListener mOnShakeListener;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeEventListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    public static void setDefaultSensitivity(float sensitivity) {
        sSensitivity = sensitivity;
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mOnShakeListener = listener;
    }

    public void stop() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Example: the reading (12, 0, 16) has length 20, and minus about 9.81 gives about 10.19,
        // which is below the default of 12, so there is no shake.
        double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        // Every reading above the threshold fires, so one shake can call onShake several times.
        if (acceleration > sSensitivity && mOnShakeListener != null) {
            mOnShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
