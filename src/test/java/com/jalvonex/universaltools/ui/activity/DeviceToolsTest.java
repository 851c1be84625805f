/*
 * Robolectric tests for the flashlight, magnifier, noise meter and QR scanner screens, each
 * started through its static starter on a plain caller and built by open() from the recorded
 * intent. Camera and audio hardware are faked through shadows: cameras with and without flash,
 * camera parameters, an audio source producing a fixed square wave, and preview frames fed
 * straight to the scanner's callback. Some tests grant permissions up front. Others let the screen
 * ask and then answer through grant(), which also clears the started intents so that later checks
 * of started activities see only what the screen did next.
 */
package com.jalvonex.universaltools.ui.activity;

import static com.jalvonex.universaltools.testutil.Ui.click;
import static com.jalvonex.universaltools.testutil.Ui.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalvonex.universaltools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceToolsTest {

    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the screen the way the tools page does, and runs it. */
    private static <T extends Activity> ActivityController<T> open(Activity caller, Class<T> screen) {
        // The starter has already run on the caller, so its recorded intent is taken here and
        // checked to name the expected screen.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Answers the screen's permission request (the permission screen it started) with a grant. */
    private static void grant(Activity activity, String permission) {
        // The screen must have asked for exactly the one given permission.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);
        // The request also records a started permission screen; clearing it lets later
        // getNextStartedActivity checks see only what the screen started itself.
        shadowOf(activity).clearNextStartedActivities();
        // Granting on the application makes later permission checks pass before the result
        // callback is delivered by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void flashlightTurnsTheTorchOfTheCameraWithAFlashOnAndOffAndOffOnClose() {
        Activity caller = caller();
        ShadowCameraManager cameras = shadowOf((CameraManager) caller.getSystemService(Context.CAMERA_SERVICE));
        // Camera 0 has no flash info and camera 1 has flash, so a torch turned on for 1 shows the
        // screen picked the camera with a flash.
        cameras.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        CameraCharacteristics withFlash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(withFlash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        cameras.addCamera("1", withFlash);

        LightActivity.startLightActivity(caller);
        ActivityController<LightActivity> controller = open(caller, LightActivity.class);
        TextView light = controller.get().findViewById(R.id.light);
        click(light);
        assertTrue(cameras.getTorchMode("1"));
        assertTrue(light.isSelected());
        assertEquals(caller.getString(R.string.light_close), light.getText().toString());
        click(light);
        assertFalse(cameras.getTorchMode("1"));
        assertFalse(light.isSelected());
        // The third click leaves the torch on, so the check after destroy shows that closing the
        // screen turns it off.
        click(light);
        controller.pause().stop().destroy();
        assertFalse(cameras.getTorchMode("1"));
    }

    @Test
    public void magnifierZoomsTheCameraWithinItsMaximumAndReleasesItOnPause() {
        Camera preset = Camera.open();
        // The max-zoom of 30 is set before the screen opens the camera; the seek bar maximum is
        // expected to match it.
        preset.getParameters().set("max-zoom", 30);
        preset.release();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        Activity caller = caller();
        MagnifierActivity.startMagnifierActivity(caller);
        ActivityController<MagnifierActivity> controller = open(caller, MagnifierActivity.class);
        SeekBar seekBar = controller.get().findViewById(R.id.seekBar);
        assertEquals(30, seekBar.getMax());
        // Progress maps one to one onto zoom, so 12 becomes zoom 12.
        seekBar.setProgress(12);
        Camera camera = controller.get().mCamera;
        assertEquals(12, camera.getParameters().getZoom());
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void noiseMeterAsksForTheMicrophoneAndShowsALouderSignalHigher() {
        Activity caller = caller();
        NoiseTestActivity.startNoiseTestActivity(caller);
        NoiseTestActivity activity = open(caller, NoiseTestActivity.class).get();
        // The quiet signal is in place before the grant, so the first reading comes from it.
        setSignal(100);
        grant(activity, Manifest.permission.RECORD_AUDIO);
        TextView db = activity.findViewById(R.id.db);
        until(() -> db.length() > 0);
        // The reading is the first space-separated token of the text; the louder signal must then
        // raise it.
        int quiet = Integer.parseInt(db.getText().toString().split(" ")[0]);
        assertTrue(quiet > 0);
        setSignal(10000);
        until(() -> Integer.parseInt(db.getText().toString().split(" ")[0]) > quiet);
    }

    private static void setSignal(int amplitude) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                // The samples alternate between +amplitude and -amplitude, a square wave whose
                // loudness grows with amplitude. Reporting size as the count read marks every
                // requested sample as filled.
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (i % 2 == 0 ? amplitude : -amplitude);
                }
                return size;
            }
        });
    }

    @Test
    public void scannerOpensTheResultOfTheFirstQrCodeInThePreview() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity caller = caller();
        ScanQRActivity.startScanQRActivity(caller);
        ScanQRActivity activity = open(caller, ScanQRActivity.class).get();
        // The 300 x 300 code is pasted into the middle of the 640 x 480 frame: (640 − 300) / 2 =
        // 170 across and (480 − 300) / 2 = 90 down. Only luminance bytes are changed, set to 0 for
        // dark modules.
        BitMatrix code = new QRCodeWriter().encode("hello 123", BarcodeFormat.QR_CODE, 300, 300);
        byte[] frame = blankFrame();
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                if (code.get(x, y)) frame[(y + 90) * 640 + x + 170] = 0;
            }
        }
        // The frame goes straight to the preview callback; the screen must then start the result
        // screen with the decoded text and finish.
        shadowOf(activity.mCamera).invokePreviewCallback(frame);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("hello 123", result.getStringExtra("result"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scannerAsksForTheCameraAndOpensNothingForAFrameWithNoCode() {
        Activity caller = caller();
        ScanQRActivity.startScanQRActivity(caller);
        ScanQRActivity activity = open(caller, ScanQRActivity.class).get();
        // Without the camera permission the screen has not opened a camera yet.
        assertNull(activity.mCamera);
        grant(activity, Manifest.permission.CAMERA);
        shadowOf(activity.mCamera).invokePreviewCallback(blankFrame());
        // grant() cleared the permission screen's intent, so null here means a frame with no code
        // starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    /** A white 640 x 480 NV21 frame, the preview size of the camera. */
    private static byte[] blankFrame() {
        // NV21 takes width × height luminance bytes plus half as many chroma bytes: 307200 +
        // 153600 = 460800. Filling every byte with 255 makes the luminance all white.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        return frame;
    }
}
