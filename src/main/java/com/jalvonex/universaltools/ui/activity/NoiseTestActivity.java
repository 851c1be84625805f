/*
 * Records 16-bit mono audio at 8000 Hz from the microphone on a background thread and posts each
 * level to the UI thread. mAudioRecord is the state shared by the two threads: startRecord sets it
 * only when it is null, onPause stops and clears it, and the reading loop runs only while the
 * field still holds its own recording, then releases that recording. Permission is asked in
 * onCreate when missing; recording starts from accept once granted, or from onResume when
 * permission is already held.
 */
package com.jalvonex.universaltools.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.permissions.IPermissionsListener;
import com.jalvonex.universaltools.permissions.PermissionsUtils;
import com.jalvonex.universaltools.utils.PermissionUtils;
import com.jalvonex.universaltools.utils.ThreadUtils;
import com.jalvonex.universaltools.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.Permission;

/**
 * 噪音测试: reads the microphone while the screen is resumed and shows the level of the latest
 * samples in decibels, about ten times a second.
 */
public class NoiseTestActivity extends BaseActivity implements IPermissionsListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.db)
    TextView mDbView;

    /**
     * Samples per second for the recording.
     */
    private static final int SAMPLE_RATE = 8000;
    /**
     * The recording being read, null while paused; the reading thread stops when it changes.
     */
    private volatile AudioRecord mAudioRecord;

    public static void startNoiseTestActivity(Context context) {
        Intent intent = new Intent(context, NoiseTestActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The answer arrives in accept.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            PermissionsUtils.requestPermission(this, this, Manifest.permission.RECORD_AUDIO);
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_noise_test;
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.tool_name_noise_test);
        mToolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    public void accept(Permission permission) {
        if (permission.granted) {
            startRecord();
        } else {
            ToastUtils.showLong(this, R.string.permission_denied);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            startRecord();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping and clearing here ends the reading loop; the recording is released by the
        // reading thread after its loop, not here.
        if (mAudioRecord != null) {
            mAudioRecord.stop();
            mAudioRecord = null;
        }
    }

    private void startRecord() {
        // accept and onResume can both call this, and the null check keeps it to one recording.
        if (mAudioRecord != null) {
            return;
        }
        // getMinBufferSize gives bytes; each 16-bit sample takes 2, which is why the short buffer
        // below is half that length.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        // Set before the thread starts, so the loop's first check already finds its own recording.
        mAudioRecord = audioRecord;
        // Held here: the bound field is cleared when the screen is destroyed, maybe before a posted level is shown.
        TextView dbView = mDbView;
        ThreadUtils.startThread(() -> {
            short[] buffer = new short[bufferSize / 2];
            // Compared by identity: after a pause and resume a new recording starts its own
            // thread, and the old loop ends. The field being volatile lets this thread see the UI
            // thread's change.
            while (mAudioRecord == audioRecord) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // Only a positive sample count is shown; zero or a negative result skips this
                // pass.
                if (read > 0) {
                    int db = getDecibel(buffer, read);
                    runOnUiThread(() -> dbView.setText(getString(R.string.noise_db, db)));
                }
                // The sleep sets the pace of about ten readings a second.
                SystemClock.sleep(100);
            }
            // Released on this thread after its last read.
            audioRecord.release();
        });
    }

    /**
     * The mean power of the samples in decibels: 0 for silence, about 90 at full scale.
     */
    private int getDecibel(short[] buffer, int length) {
        // The caller passes a positive read count, so the mean below never divides by zero.
        double sum = 0;
        for (int i = 0; i < length; i++) {
            // Each short is widened to int before multiplying; even (−32768)² = 1,073,741,824 fits
            // in an int before being added to the double.
            sum += buffer[i] * buffer[i];
        }
        // Adding 1 keeps log10 at 0 rather than minus infinity for all-zero samples. Samples of
        // ±10 give a mean of 100, 10·log10(101) ≈ 20.04, and the cast truncates that to 20.
        return (int) (10 * Math.log10(1 + sum / length));
    }
}
