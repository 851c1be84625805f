/*
 * Turns the "create_data" Intent string into a QR code image. initView starts CreateQrTask, which
 * encodes the string at 250dp in black on a background thread. onPostExecute wraps the result in a
 * white border with createBitmap, shows it and keeps it in mBitmap. Save writes that bitmap into
 * the QR directory once. Send writes a copy into the app cache and opens it with OpenFileUtil.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.utils.BitmapUtils;
import com.jalvonex.universaltools.utils.DensityUtil;
import com.jalvonex.universaltools.utils.OpenFileUtil;
import com.jalvonex.universaltools.utils.SDCardUtils;
import com.jalvonex.universaltools.utils.ToastUtils;

import java.io.IOException;

public class CreateQRActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.qr)
    ImageView mQR;
    @BindView(R.id.save)
    TextView mSave;
    @BindView(R.id.send)
    TextView mSend;

    /**
     * Set after the first successful save and never cleared, so later save presses only show the
     * "already saved" toast.
     */
    private boolean isSaved = false;

    /**
     * Null until the task finishes, so both buttons do nothing before the QR code exists.
     */
    private Bitmap mBitmap;

    public static void startCreateQRActivity(Context context, String createData) {
        Intent intent = new Intent(context, CreateQRActivity.class);
        intent.putExtra("create_data", createData);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_create_qr;
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.tool_name_create_rq);
        mToolbar.setNavigationOnClickListener(v -> finish());
        String createData = getIntent().getStringExtra("create_data");
        createQRCodeWithLogo(createData);
    }

    @OnClick({R.id.send, R.id.save})
    public void onClick(View view) {
        if (R.id.send == view.getId()) {
            if (mBitmap != null) {
                // Each send press writes a new cache file named by the current millisecond before
                // opening it.
                String path = SDCardUtils.getAppCacheDirectory() + "/" + System.currentTimeMillis() + ".jpg";
                try {
                    BitmapUtils.saveBitmapNoUpdata(this, mBitmap, path);
                    OpenFileUtil.openFile(this, path);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(this, getString(R.string.error_occur_reason_is, e.getMessage()));
                }
            }
        } else if (R.id.save == view.getId()) {
            if (isSaved) {
                ToastUtils.showLong(this, R.string.qr_save_ed);
            } else {
                if (mBitmap != null) {
                    // Saved files share a fixed prefix plus the current millisecond; on an
                    // IOException isSaved stays false, so the user can try again.
                    String path = SDCardUtils.getCreateQrDirectory() + "/universaltools_" + System.currentTimeMillis() + ".jpg";
                    try {
                        BitmapUtils.saveBitmap(this, mBitmap, path);
                        ToastUtils.showLong(this, getString(R.string.qr_save_to_photo, path));
                        isSaved = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtils.showLong(this, getString(R.string.error_occur_reason_is, e.getMessage()));
                    }
                }
            }
        }
    }


    /**
     * 在后台生成二维码
     */
    private void createQRCodeWithLogo(String content) {
        new CreateQrTask(content).execute();

    }


    class CreateQrTask extends AsyncTask<Void, Void, Bitmap> {

        private String content;

        public CreateQrTask(String content) {
            this.content = content;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // The pixel size comes from 250dp, so the encoded code is square and scales with
            // screen density.
            return QRCodeEncoder.syncEncodeQRCode(content, BGAQRCodeUtil.dp2px(CreateQRActivity.this, 250), Color.BLACK, null);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result or unbound views lead to the failure toast instead of a display.
            if (bitmap != null && mQR != null) {
                mBitmap = createBitmap(bitmap);
                mQR.setImageBitmap(mBitmap);
            } else {
                ToastUtils.showShort(CreateQRActivity.this, getString(R.string.create_qr_fail));
            }
        }
    }


    // 给二维码加上白色边框，并回收原图
    private Bitmap createBitmap(Bitmap src) {

        // Returns null for a null source. Otherwise it adds a 30dp margin on each side; for
        // example, at density 2 the margin is 60px, so a 500px code becomes 620×620. Both
        // dimensions are taken from the source width, since the encoder was given a single size.
        Bitmap bitmap = null;

        if (src != null) {

            int margin = DensityUtil.dip2px(this, 30f);
            int w = src.getWidth() + margin * 2;
            int h = src.getWidth() + margin * 2;

            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(getResources().getColor(R.color.white));
            canvas.drawBitmap(src, margin, margin, new Paint());
            // The source is recycled after being drawn, so only the returned bordered bitmap may
            // be used afterwards, which is what onPostExecute keeps.
            src.recycle();
        }
        return bitmap;
    }

}
