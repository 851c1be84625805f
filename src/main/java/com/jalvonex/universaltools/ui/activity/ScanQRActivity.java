package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalvonex.universaltools.R;

/**
 * 扫描二维码: decodes each frame of the camera preview, and opens the result screen with the first
 * code found.
 */
public class ScanQRActivity extends CameraPreviewActivity implements Camera.PreviewCallback {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private final QRCodeReader mReader = new QRCodeReader();
    private Camera.Size mPreviewSize;

    public static void startScanQRActivity(Context context) {
        Intent intent = new Intent(context, ScanQRActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_scan_qr;
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.tool_name_scan_rq);
        mToolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    protected void onCameraOpened(Camera camera) {
        mPreviewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
    }

    /**
     * The frame is NV21: its first width x height bytes are the luminance the decoder reads.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        int width = mPreviewSize.width;
        int height = mPreviewSize.height;
        try {
            String text = mReader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)))).getText();
            camera.setPreviewCallback(null);
            ScanResultActivity.startScanResultActivity(this, text);
            finish();
        } catch (ReaderException e) {
            // No code in this frame: the next one is tried.
        } finally {
            mReader.reset();
        }
    }
}
