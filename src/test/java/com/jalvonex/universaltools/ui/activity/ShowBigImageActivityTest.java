/*
 * Tests the image viewer pager. Three PNGs of growing size are written, the viewer is opened at
 * index 1, and the toolbar title (position/count) and the size label are checked before and after
 * a page change.
 */
package com.jalvonex.universaltools.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.widget.TextView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.testutil.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShowBigImageActivityTest {

    @Test
    public void pagesShowTheirPositionAndFileSize() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> paths = new ArrayList<>();
        // File i holds a 10i by 10i PNG followed by 100i padding bytes, so the sizes clearly
        // differ. For i = 2 that is a 20 by 20 image plus 200 bytes.
        for (int i = 1; i <= 3; i++) {
            File file = new File(Environment.getExternalStorageDirectory(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(10 * i, 10 * i, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                out.write(new byte[100 * i]);
            }
            paths.add(file.getAbsolutePath());
        }
        // The start index is zero-based, so 1 opens the second image and the title shows 2/3.
        ShowBigImageActivity.startShowBigImageActivity(caller, paths, 1);
        ShowBigImageActivity activity = Robolectric.buildActivity(ShowBigImageActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        TextView space = activity.findViewById(R.id.space);
        assertEquals("2/3", toolbar.getTitle().toString());
        // The size label shows Formatter.formatFileSize of the file's length, so the expected
        // value is worked out the same way on the same file.
        assertEquals(Formatter.formatFileSize(activity, new File(paths.get(1)).length()), space.getText().toString());

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The page change updates the title and the size label, and idle is called before they are
        // read.
        Ui.idle();
        assertEquals("3/3", toolbar.getTitle().toString());
        assertEquals(Formatter.formatFileSize(activity, new File(paths.get(2)).length()), space.getText().toString());
    }
}
