/*
 * Robolectric tests for the QR tools. InputQRTextActivity checks the typed text and launches
 * CreateQRActivity, and the bitmap it shows is decoded with the ZXing QRCodeReader to confirm the
 * text survives. Saving writes one jpg to the create-QR directory, and a second save only toasts.
 * Sending opens an ACTION_VIEW intent for a jpeg copy in the app cache. ScanResultActivity shows
 * the "result" extra and copies it to the clipboard.
 */
package com.jalvonex.universaltools.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.utils.SDCardUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.jalvonex.universaltools.testutil.Ui.click;
import static com.jalvonex.universaltools.testutil.Ui.until;

/**
 * Native graphics mode gives bitmaps real pixel data, which the pixel check and the decode depend
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeActivityTest {

    @Test
    public void createdCodeDecodesAndIsSavedOnceAndSent() throws Exception {
        InputQRTextActivity input = Robolectric.buildActivity(InputQRTextActivity.class).setup().get();
        ((EditText) input.findViewById(R.id.input)).setText("hello 123");
        click(input.findViewById(R.id.createqr));
        Intent next = shadowOf(input).getNextStartedActivity();
        assertEquals(CreateQRActivity.class.getName(), next.getComponent().getClassName());

        CreateQRActivity create = Robolectric.buildActivity(CreateQRActivity.class, next).setup().get();
        ImageView qr = create.findViewById(R.id.qr);
        // The image is not set right after setup, so the test waits through until for a drawable
        // to appear before reading the bitmap.
        until(() -> qr.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The pixel at (2, 2) near the corner is white, which shows the code is drawn with a white
        // margin.
        assertEquals(Color.WHITE, bitmap.getPixel(2, 2));
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // getPixels fills ARGB ints row by row with stride w, the layout RGBLuminanceSource takes.
        // HybridBinarizer then turns them into black and white for QRCodeReader.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
        assertEquals("hello 123", text);

        // The directory is read after one save and counted as exactly one file, so it must hold no
        // jpg from before.
        File dir = new File(SDCardUtils.getCreateQrDirectory());
        click(create.findViewById(R.id.save));
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        // The saved file has a .jpg name and is not empty, and the toast shows its absolute path
        // through the qr_save_to_photo format.
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        assertEquals(create.getString(R.string.qr_save_to_photo, saved[0].getAbsolutePath()), ShadowToast.getTextOfLatestToast());
        // A second save of the same code writes no second file and toasts qr_save_ed.
        click(create.findViewById(R.id.save));
        assertEquals(1, dir.listFiles().length);
        assertEquals(create.getString(R.string.qr_save_ed), ShadowToast.getTextOfLatestToast());

        click(create.findViewById(R.id.send));
        Intent view = shadowOf(create).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
        // Sending places a copy in the app cache directory, and the view intent's data URI ends
        // with that file's name. Taking element 0 assumes the copy is the only file there.
        File sent = new File(SDCardUtils.getAppCacheDirectory()).listFiles()[0];
        assertTrue(view.getData().toString().endsWith(sent.getName()));
    }

    @Test
    public void whitespaceOnlyTextShowsTheHint() {
        InputQRTextActivity input = Robolectric.buildActivity(InputQRTextActivity.class).setup().get();
        ((EditText) input.findViewById(R.id.input)).setText("   ");
        click(input.findViewById(R.id.createqr));
        // Whitespace-only text launches nothing and toasts edit_create_hint.
        assertNull(shadowOf(input).getNextStartedActivity());
        assertEquals(input.getString(R.string.edit_create_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanResultIsShownAndCopied() {
        // ScanResultActivity reads the text to show from the "result" extra.
        Intent intent = new Intent().putExtra("result", "hello 123");
        ScanResultActivity activity = Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();
        assertEquals("hello 123", ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        click(activity.findViewById(R.id.copy));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello 123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copy_to_board), ShadowToast.getTextOfLatestToast());
        // Copying leaves the result screen open.
        assertFalse(activity.isFinishing());
    }
}
