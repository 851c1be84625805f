/*
 * Robolectric tests that drive each storage cleaner along the path a user takes and check what it
 * lists and what a confirmed clean removes. For each test, fake state is set up first: installed
 * packages, running processes, cache stats, files on external storage, disk block counts or a
 * media provider. Then the hub and the row's target screen are built from the intents they really
 * send. Each test then waits for the scan to end and acts on the list through clicks. Row 0 of
 * most lists is a summary header, so counts and positions are offset by one.
 */
package com.jalvonex.universaltools.ui.activity;

import static com.jalvonex.universaltools.testutil.Ui.click;
import static com.jalvonex.universaltools.testutil.Ui.idle;
import static com.jalvonex.universaltools.testutil.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.scanfile.ScanFileManager;
import com.jalvonex.universaltools.similarimage.simpic.BitmapBO;
import com.jalvonex.universaltools.similarimage.simpic.SimilarPicBO;
import com.jalvonex.universaltools.ui.widget.expandablegridview.SimpleExpandableGridAdapter;
import com.jalvonex.universaltools.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics mode lets picture() really draw and compress pixels, so the similar-image scan
 * has actual image content to compare.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CleanActivityTest {

    /**
     * Shared application context, used to reach the package manager, the activity manager and this
     * app's external cache directory.
     */
    private static final Context APP = RuntimeEnvironment.getApplication();

    /** Opens the storage hub as the home screen does. */
    private static InternalStorageActivity hub() {
        // The starter only records its intent on the caller's shadow and starts nothing, so that
        // intent is read back and built into the hub by hand.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InternalStorageActivity.startInternalStorageActivity(caller);
        return Robolectric.buildActivity(InternalStorageActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /** Opens the cleaner behind a row of the storage hub. */
    private static <T extends Activity> T open(int rowId, Class<T> type) {
        InternalStorageActivity hub = hub();
        // Clicking the row records the launch intent on the hub's shadow, not a running activity.
        click(hub.findViewById(rowId));
        Intent intent = shadowOf(hub).getNextStartedActivity();
        // A row that opens the wrong screen fails here, before building an activity of the wrong
        // type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The label "label of <package>" is the text the list rows are checked against, and
     * versionCode is what the APK test compares archive versions with.
     */
    private static PackageInfo app(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        info.applicationInfo.nonLocalizedLabel = "label of " + packageName;
        return info;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // Pending layout must run first, because findViewHolderForAdapterPosition gives null for a
        // position that has not been laid out, and the next step would then throw.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the clean (or delete) button, then the confirm dialog's Sure. */
    private static void cleanAndConfirm(View button) {
        click(button);
        // This is the dialog the button click just showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.dialog_negative));
    }

    private static ActivityManager activityManager() {
        return (ActivityManager) APP.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private static void runProcesses(String... packageNames) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // Each process gets pid 100 + i and a package list naming only itself, so the four names
        // in the first test get pids 100 to 103.
        for (int i = 0; i < packageNames.length; i++) {
            processes.add(new ActivityManager.RunningAppProcessInfo(packageNames[i], 100 + i, new String[]{packageNames[i]}));
        }
        // setProcesses replaces the shadow's whole list, so each call sets exactly the processes
        // the scan will see.
        shadowOf(activityManager()).setProcesses(processes);
    }

    @Test
    public void processCleanStopsTheCheckedApps() {
        for (String name : new String[]{"com.example.mail", "com.example.game"}) {
            shadowOf(APP.getPackageManager()).installPackage(app(name, 1));
        }
        runProcesses(APP.getPackageName(), "com.example.mail", "system_server", "com.example.game");
        CleanProcessActivity activity = open(R.id.clean_process, CleanProcessActivity.class);
        // The clean button reading clean_now marks the end of the scan.
        until(() -> activity.mClean.getText().toString().equals(activity.getString(R.string.clean_now)));

        // This app and the process of no installed app are not offered.
        RecyclerView list = activity.mRecyclerView;
        // Of four processes, the count is 2: this app's own process and system_server, which
        // belongs to no installed package, are left out.
        assertEquals(activity.getString(R.string.scan_process_count, "2"), text(row(list, 0), R.id.notice));
        assertEquals("label of com.example.mail", text(row(list, 1), R.id.name));
        // Toggling the mail row leaves game as the one cleaned: the shadow reports game as the
        // last background package killed, and mail stays listed.
        click(row(list, 1).findViewById(R.id.checkbox));
        click(activity.mClean);
        assertEquals("com.example.game", shadowOf(activityManager()).getBackgroundPackage());
        // Subtracting the header row leaves one app row.
        assertEquals(1, list.getAdapter().getItemCount() - 1);
        assertEquals("label of com.example.mail", text(row(list, 1), R.id.name));
        assertEquals(View.GONE, activity.mEmptyView.getVisibility());
    }

    @Test
    public void hubShowsStorageUse() {
        // The arguments are 100 total blocks, 25 free and 25 available, so 75 of 100 blocks are in
        // use and the bar shows 75.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 25, 25);
        InternalStorageActivity hub = hub();
        long block = ShadowStatFs.BLOCK_SIZE;
        // The texts are built from block counts times the shadow's block size: 100 blocks total
        // and 25 available.
        assertEquals(hub.getString(R.string.space_info, FileUtils.formatFileSize(hub, 100 * block),
                FileUtils.formatFileSize(hub, 25 * block)), text(hub.getWindow().getDecorView(), R.id.describe1));
        assertEquals(75, hub.mProgressBar.getProgress());
    }

    @Test
    public void noRunningAppShowsTheEmptyView() {
        // Only this app runs, and it is never offered, so the scan finds nothing.
        runProcesses(APP.getPackageName());
        CleanProcessActivity activity = open(R.id.clean_process, CleanProcessActivity.class);
        until(() -> activity.mEmptyView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void stopDuringTheProcessScanReportsNoMore() {
        shadowOf(APP.getPackageManager()).installPackage(app("com.example.mail", 1));
        runProcesses("com.example.mail");
        List<Runnable> queued = new ArrayList<>();
        // AsyncTask jobs are collected in this list instead of running, which holds the scan still
        // until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        CleanProcessActivity activity = open(R.id.clean_process, CleanProcessActivity.class);
        click(activity.mClean);
        // The scan job runs only after the click, so the stop comes before any process is found;
        // idle then delivers the result to the main thread.
        queued.get(0).run();
        idle();
        // Only the header is left, its progress line is hidden, and no app was stopped.
        assertEquals(1, activity.mRecyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, row(activity.mRecyclerView, 0).findViewById(R.id.currscan).getVisibility());
        assertNull(shadowOf(activityManager()).getBackgroundPackage());
    }

    @Test
    public void appCachesAreListedAndTheSelectedOnesCleaned() throws Exception {
        for (String name : new String[]{"com.example.cached", "com.example.clean"}) {
            PackageStats stats = new PackageStats(name);
            // The cached package totals 300 + 200 = 500 bytes; the other has no cache at all.
            stats.cacheSize = name.endsWith("cached") ? 300 : 0;
            stats.externalCacheSize = name.endsWith("cached") ? 200 : 0;
            shadowOf(APP.getPackageManager()).addPackage(app(name, 1), stats);
        }
        // The other package's external cache path is derived by swapping this app's package name
        // in its own path.
        File cache = new File(APP.getExternalCacheDir().getAbsolutePath().replace(APP.getPackageName(), "com.example.cached"));
        File cached = new File(cache, "thumbs");
        cache.mkdirs();
        Files.write(cached.toPath(), new byte[500]);
        CleanSystemCacheActivity activity = open(R.id.clean_cache, CleanSystemCacheActivity.class);
        until(() -> activity.mClean.getText().toString().equals(activity.getString(R.string.clean_now)));

        RecyclerView list = activity.mRecyclerView;
        // Header plus one row: the package with zero cache is not listed.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(FileUtils.formatFileSize(activity, 500), text(row(list, 0), R.id.cacheSize));
        assertEquals("label of com.example.cached", text(row(list, 1), R.id.name));
        // The row shows 500 bytes, the sum of internal and external cache sizes.
        assertEquals(FileUtils.formatFileSize(activity, 500), text(row(list, 1), R.id.time));

        // This click unchecks the only row, so a clean with nothing selected just shows a toast
        // and leaves the file.
        click(row(list, 1).findViewById(R.id.checkbox));
        click(activity.mClean);
        assertEquals(activity.getString(R.string.select_delete_cache), ShadowToast.getTextOfLatestToast());
        assertTrue(cached.exists());

        // Checking the row again makes the confirmed clean delete the whole cache directory and
        // drop the row.
        click(row(list, 1).findViewById(R.id.checkbox));
        cleanAndConfirm(activity.mClean);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(cache.exists());
    }

    private static File write(String path, long length) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its size without writing data, so large test files cost
            // nothing to create.
            out.setLength(length);
        }
        return file;
    }

    @Test
    public void bigFilesAreFoundAndTheCheckedDeleted() throws Exception {
        // Two files sit exactly at the threshold and one is a byte under. The count of 2 shows
        // that the threshold size itself counts as big.
        File big = write("Movies/big.mp4", ScanFileManager.BIG_FILE_SIZE);
        File kept = write("Movies/kept.mp4", ScanFileManager.BIG_FILE_SIZE);
        File small = write("Movies/small.mp4", ScanFileManager.BIG_FILE_SIZE - 1);
        CleanBigFileActivity activity = open(R.id.clean_big_file, CleanBigFileActivity.class);
        until(() -> activity.mClean.getText().toString().equals(activity.getString(R.string.clean_now)));

        RecyclerView list = activity.mRecyclerView;
        assertEquals(activity.getString(R.string.scan_big_file_count, "2"), text(row(list, 0), R.id.notice));
        for (int i = 1; i <= 2; i++) {
            // Row order is not fixed, so the row to uncheck is found by name.
            if (text(row(list, i), R.id.name).equals("kept.mp4")) click(row(list, i).findViewById(R.id.checkbox));
        }
        cleanAndConfirm(activity.mClean);
        assertFalse(big.exists());
        assertTrue(kept.exists());
        assertTrue(small.exists());
        // Header plus the unchecked kept.mp4 remain.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("kept.mp4", text(row(list, 1), R.id.name));
    }

    private static File copyApk(String name) throws Exception {
        // Archives are loaded from the test classpath under /apk/ and copied in 4096-byte chunks
        // until read returns no more bytes.
        File file = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
        file.getParentFile().mkdirs();
        try (InputStream in = CleanActivityTest.class.getResourceAsStream("/apk/" + name);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return file;
    }

    @Test
    public void apksOfAppsInstalledAtTheirVersionOrNewerAreCheckedAndDeleted() throws Exception {
        // Both archives declare version 3.
        File a = copyApk("a.apk"), b = copyApk("b.apk");
        // Installed version 4 is at or above the archive's version 3, so a.apk is checked by
        // default; b's installed version 2 is older, so b.apk is listed but unchecked.
        shadowOf(APP.getPackageManager()).installPackage(app("com.example.a", 4));
        shadowOf(APP.getPackageManager()).installPackage(app("com.example.b", 2));
        // A non-APK file in the same folder is neither counted nor deleted.
        File notes = write("Download/notes.txt", 10);
        CleanUselessApkActivity activity = open(R.id.clean_apk, CleanUselessApkActivity.class);
        until(() -> activity.mClean.getText().toString().equals(activity.getString(R.string.clean_now)));

        RecyclerView list = activity.mRecyclerView;
        assertEquals(activity.getString(R.string.scan_apk_file_count, "2"), text(row(list, 0), R.id.notice));
        cleanAndConfirm(activity.mClean);
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertTrue(notes.exists());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("b.apk", text(row(list, 1), R.id.name));
    }

    /** A 64 x 64 JPEG, white on its left half (top half when turned) and black on the other. */
    private static File picture(String name, boolean turned, boolean marked, long time) throws Exception {
        // The rectangle is 32 x 64 on the left, or 64 x 32 on top when turned. The optional red
        // mark is a 6 x 6 square near the corner, a small change that should still count as
        // similar.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, turned ? 64 : 32, turned ? 32 : 64, paint);
        if (marked) {
            paint.setColor(Color.RED);
            canvas.drawRect(2, 2, 8, 8, paint);
        }
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Modification times set one second apart give a fixed order to the pictures in the group.
        file.setLastModified(time);
        return file;
    }

    @Test
    public void similarPicturesAreGroupedAndAllButTheBestDeleted() throws Exception {
        long time = 1_500_000_000_000L;
        File photo = picture("photo.jpg", false, false, time);
        File copy = picture("copy.jpg", false, false, time + 1000);
        File changed = picture("changed.jpg", false, true, time + 2000);
        File other = picture("other.jpg", true, false, time + 3000);
        // This registers the media provider under the media store authority, so queries made
        // against that authority are answered.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        SimialarImageActivity activity = open(R.id.clean_image, SimialarImageActivity.class);
        until(() -> activity.mExpandableGridView.getExpandableListAdapter() != null);

        SimilarPicBO group = ((SimpleExpandableGridAdapter) activity.mExpandableGridView.getExpandableListAdapter())
                .getDatas().get(0);
        List<String> paths = new ArrayList<>();
        BitmapBO best = null;
        // The group's pictures are expected in time order: photo, copy, then the marked picture;
        // the turned picture is in no group.
        for (BitmapBO bitmap : group.getSamePics()) {
            paths.add(bitmap.getFilePath());
            if (bitmap.isBestPicture()) best = bitmap;
            // Every picture but the best one starts checked.
            assertEquals(!bitmap.isBestPicture(), bitmap.isChecked());
        }
        assertEquals(Arrays.asList(photo.getAbsolutePath(), copy.getAbsolutePath(), changed.getAbsolutePath()), paths);
        assertEquals(1, activity.mExpandableGridView.getExpandableListAdapter().getGroupCount());
        idle();
        // Child 0 is the group header and child 1 the row of its three cells, which must have
        // width and stand side by side left to right.
        ViewGroup cells = (ViewGroup) activity.mExpandableGridView.getChildAt(1);
        assertEquals(3, cells.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(cells.getChildAt(i).getWidth() > 0);
            assertTrue(i == 0 || cells.getChildAt(i).getLeft() > cells.getChildAt(i - 1).getLeft());
        }

        // The confirmed delete removes the checked pictures, leaving only the best one. With no
        // group left the empty view shows, and the turned picture is untouched.
        cleanAndConfirm(activity.mDelete);
        int left = 0;
        for (File file : new File[]{photo, copy, changed}) left += file.exists() ? 1 : 0;
        assertEquals(1, left);
        assertTrue(new File(best.getFilePath()).exists());
        assertTrue(other.exists());
        assertEquals(View.VISIBLE, activity.mEmptyView.getVisibility());
    }
}
