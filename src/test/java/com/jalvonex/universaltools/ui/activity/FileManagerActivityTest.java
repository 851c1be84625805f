/*
 * Robolectric checks for the file manager: category counts, the photo, video, music and document
 * lists, and the storage browser. Files are written under emulated external storage, and
 * MediaProvider is registered under the media authority so the app's index queries and inserts hit
 * a working index. Screens are reached by taking each started intent from the previous activity.
 * row() idles the main looper before every view-holder lookup, so text(), find() and the clicks
 * built on them see the latest binding. Work that finishes later is awaited with until().
 */
package com.jalvonex.universaltools.ui.activity;

import static com.jalvonex.universaltools.testutil.Ui.click;
import static com.jalvonex.universaltools.testutil.Ui.idle;
import static com.jalvonex.universaltools.testutil.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.FileChangeBean;
import com.jalvonex.universaltools.filemanager.FileType;
import com.jalvonex.universaltools.utils.PhotoUtils;
import com.threshold.rxbus2.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {

    /**
     * The file's content is its own relative path, so its length equals the path length. For
     * example, "DCIM/a.jpg" is 10 bytes. Missing parent folders are created first.
     */
    private static File write(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(path.getBytes());
        }
        return file;
    }

    /**
     * With indexed set, MediaProvider is registered before the screen exists. The storage
     * permission is granted up front, unlike the permission checks below, which answer the request
     * by hand.
     */
    private static FileManagerActivity openFileManager(boolean indexed) {
        if (indexed) Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FileManagerActivity.startFileManagerActivity(caller);
        return Robolectric.buildActivity(FileManagerActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /**
     * The started intent must target the given class, and it is then used to build and set up that
     * activity.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position with no bound holder, so
     * callers rely on the idle pass having laid the row out.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Eight files are written. The expected counts line up with them: two jpg, one mp3, one mp4,
     * the pdf and txt together, one zip and one apk. The fifth row must carry the zip label.
     */
    @Test
    public void categoriesCountTheIndexAndRecountOnAChange() throws Exception {
        for (String path : new String[]{"DCIM/a.jpg", "DCIM/b.jpg", "Music/c.mp3", "Movies/d.mp4",
                "Download/e.pdf", "Download/f.txt", "Download/g.zip", "Download/h.apk"}) {
            write(path);
        }
        FileManagerActivity activity = openFileManager(true);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        String[] counts = {"2 项", "1 项", "1 项", "2 项", "1 项", "1 项"};
        // Waiting for the first row's count covers the asynchronous index load before the six rows
        // are read.
        until(() -> text(list, 0, R.id.count).equals(counts[0]));
        for (int i = 0; i < counts.length; i++) assertEquals(counts[i], text(list, i, R.id.count));
        assertEquals(activity.getString(R.string.zip), text(list, 4, R.id.name));

        // The new photo is scanned into the index, and a PHOTO change is posted on the RxBus
        // default bus. The photo row must then recount to three.
        PhotoUtils.RefreshPhoto(activity, write("DCIM/i.jpg").getAbsolutePath());
        RxBus.getDefault().post(new FileChangeBean(FileType.PHOTO));
        until(() -> text(list, 0, R.id.count).equals("3 项"));
    }

    /**
     * Positions are scanned upward from zero until the name matches, so the first row with that
     * name is returned.
     */
    private static int find(RecyclerView list, String name) {
        int position = 0;
        while (!text(list, position, R.id.name).equals(name)) position++;
        return position;
    }

    /**
     * The looper is idled first, so a dialog shown by the preceding click is the latest one.
     */
    private static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The manager is opened with the index in place, the category row at position is clicked, and
     * the screen that row starts is returned.
     */
    private static <T extends Activity> T openCategory(int position, Class<T> type) {
        FileManagerActivity manager = openFileManager(true);
        click(row(manager.findViewById(R.id.recyclerView), position).itemView);
        return next(manager, type);
    }

    /**
     * The query counts external-files index rows whose DATA column equals the path: 0 after a
     * delete, 1 once a copy is indexed. The cursor is closed by try-with-resources.
     */
    private static int indexed(String path) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                null, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            return c.getCount();
        }
    }

    /**
     * Three camera photos are written, plus one photo in each of two other folders. This makes
     * Camera count three and leaves Shots and Old as move targets.
     */
    @Test
    public void photosOfAFolderAreOpenedSortedDeletedAndMoved() throws Exception {
        File a = write("DCIM/Camera/a.jpg"), b = write("DCIM/Camera/B.jpg"), c = write("DCIM/Camera/c.jpg");
        File shot = write("Pictures/Shots/s.png");
        File old = write("Pictures/Old/o.png");
        ImageCategoryActivity folders = openCategory(0, ImageCategoryActivity.class);
        RecyclerView folderList = folders.findViewById(R.id.recyclerView);
        until(() -> folderList.getAdapter() != null);
        assertEquals("3 张", text(folderList, find(folderList, "Camera"), R.id.count));
        click(row(folderList, find(folderList, "Camera")).itemView);
        PhotoListActivity photos = next(folders, PhotoListActivity.class);
        RecyclerView list = photos.findViewById(R.id.recyclerView);

        click(photos.findViewById(R.id.sort));
        // Name sort puts B.jpg first because 'B' (66) precedes 'a' (97) in char order. The order
        // is B, a, c, so a.jpg sits at index 1.
        click(dialog().findViewById(R.id.namesort));
        assertEquals(b.getAbsolutePath(), photos.mPhotoListAdapter.getItem(0).filePath);
        // Opening row 1 hands the viewer that index together with the full path list, whose
        // element 1 must be a.jpg.
        click(row(list, 1).itemView);
        Intent viewer = shadowOf(photos).getNextStartedActivity();
        assertEquals(1, viewer.getIntExtra(ShowBigImageActivity.KEY_SAME_INDEX, -1));
        assertEquals(a.getAbsolutePath(), viewer.getStringArrayListExtra(ShowBigImageActivity.KEY_SAME_BITMAP).get(1));

        // Long-pressing row 0 selects B.jpg. Deleting it must remove the file, shrink the list to
        // two and drop its index row.
        row(list, 0).itemView.performLongClick();
        click(photos.findViewById(R.id.delete));
        click(dialog().findViewById(R.id.dialog_positive));
        until(() -> photos.mPhotoListAdapter.getItemCount() == 2 && !b.exists());
        assertEquals(0, indexed(b.getAbsolutePath()));

        // Row 0 is now a.jpg. Moving it into Shots must create it there, remove the source, leave
        // one photo, index the new path, and make the folder list count Shots as two (s.png plus
        // a.jpg).
        row(list, 0).itemView.performLongClick();
        click(photos.findViewById(R.id.move));
        RecyclerView targets = dialog().findViewById(R.id.recyclerView);
        click(row(targets, find(targets, "Shots")).itemView);
        File moved = new File(shot.getParentFile(), "a.jpg");
        until(() -> moved.exists() && !a.exists());
        assertEquals(1, photos.mPhotoListAdapter.getItemCount());
        assertEquals(1, indexed(moved.getAbsolutePath()));
        until(() -> text(folderList, find(folderList, "Shots"), R.id.count).equals("2 张"));

        // A folder gone from storage since the list was made: the copy fails and c.jpg stays.
        old.delete();
        old.getParentFile().delete();
        // The current adapter is kept so that a reload of the folder list can be told apart from
        // no change.
        RecyclerView.Adapter<?> shown = folderList.getAdapter();
        row(list, 0).itemView.performLongClick();
        click(photos.findViewById(R.id.move));
        RecyclerView stale = dialog().findViewById(R.id.recyclerView);
        click(row(stale, find(stale, "Old")).itemView);
        // The wait ends either when c.jpg disappears or when the folder list gets a new adapter.
        // The assertion then requires that c.jpg still exists.
        until(() -> !c.exists() || folderList.getAdapter() != shown);
        assertTrue(c.exists());
    }

    @Test
    public void photosOfEqualTimesOrSizesAreSorted() throws Exception {
        // By name, p00 to p31 take three times and two sizes in turn.
        for (int i = 0; i < 32; i++) {
            File photo = new File(Environment.getExternalStorageDirectory(), String.format("DCIM/Many/p%02d.jpg", i));
            photo.getParentFile().mkdirs();
            // Even-numbered files are 10 bytes and odd-numbered ones 11. The times step by 1000 ms
            // with i % 3, so p02, p05 … p29 share the latest time.
            Files.write(photo.toPath(), new byte[10 + i % 2]);
            photo.setLastModified(1_500_000_000_000L + i % 3 * 1000);
        }
        ImageCategoryActivity folders = openCategory(0, ImageCategoryActivity.class);
        RecyclerView folderList = folders.findViewById(R.id.recyclerView);
        until(() -> folderList.getAdapter() != null);
        click(row(folderList, 0).itemView);
        PhotoListActivity photos = next(folders, PhotoListActivity.class);
        click(photos.findViewById(R.id.sort));
        // The one sort dialog stays in use for all four clicks.
        Dialog sort = dialog();
        click(sort.findViewById(R.id.namesort));
        click(sort.findViewById(R.id.timesort));
        // Time sort must put p02 first: it has the latest time (offset 2000 ms) and comes first by
        // name among the files sharing that time.
        assertEquals("p02.jpg", photos.mPhotoListAdapter.getItem(0).fileName);
        click(sort.findViewById(R.id.namesort));
        click(sort.findViewById(R.id.sizesort));
        // Size sort must put p01 first: it is the first by name among the 11-byte files, the
        // largest.
        assertEquals("p01.jpg", photos.mPhotoListAdapter.getItem(0).fileName);
    }

    /** The media index, holding its inserts until the test lets them through. */
    public static class HeldMediaProvider extends MediaProvider {
        /**
         * The latch is shared with the provider instance and must be set before the provider is
         * registered. Every insert waits on it, so an index insert stays blocked until countDown.
         * An interrupt is rethrown as AssertionError to fail the check.
         */
        static CountDownLatch held;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return super.insert(uri, values);
        }
    }

    @Test
    public void videosSelectedAllAreCopiedIntoTheFolderChosenForThem() throws Exception {
        write("Movies/a.mp4");
        write("Movies/b.mp4");
        File backup = new File(Environment.getExternalStorageDirectory(), "Backup");
        File other = new File(Environment.getExternalStorageDirectory(), "Other");
        backup.mkdirs();
        other.mkdirs();
        VideoListActivity videos = openCategory(2, VideoListActivity.class);
        RecyclerView list = videos.findViewById(R.id.recyclerView);
        HeldMediaProvider.held = new CountDownLatch(1);
        // The held provider takes the media authority only after the video list has loaded through
        // the plain one.
        Robolectric.setupContentProvider(HeldMediaProvider.class, MediaStore.AUTHORITY);

        // Select-all, then back, then select-all again must end with exactly the two videos
        // checked.
        row(list, 0).itemView.performLongClick();
        click(videos.findViewById(R.id.selectall));
        videos.onBackPressed();
        row(list, 0).itemView.performLongClick();
        click(videos.findViewById(R.id.selectall));
        assertEquals(2, videos.mVideoListAdapter.getCheckedList().size());

        // Copying into Backup is confirmed, and the wait lasts until one file lands there, while
        // its index insert is still held.
        click(videos.findViewById(R.id.copy));
        AlertDialog browser = (AlertDialog) dialog();
        RecyclerView folders = browser.findViewById(R.id.recyclerView);
        click(row(folders, find(folders, "Backup")).itemView);
        click(browser.getButton(AlertDialog.BUTTON_POSITIVE));
        until(() -> backup.list().length == 1);
        // While the first copy is being indexed, the picker is opened again on another folder.
        row(list, 0).itemView.performLongClick();
        click(videos.findViewById(R.id.copy));
        RecyclerView again = dialog().findViewById(R.id.recyclerView);
        // The second picker is only navigated into Other and never confirmed. After the latch
        // opens, both copies must be in Backup.
        click(row(again, find(again, "Other")).itemView);
        HeldMediaProvider.held.countDown();
        until(() -> backup.list().length + other.list().length == 2);
        assertEquals(2, backup.list().length);
    }

    @Test
    public void aFolderCutIntoItselfStaysAndItsBreadcrumbLeadsBackToTheRoot() throws Exception {
        File note = write("Docs/Old/note.txt");
        FileManagerActivity manager = openFileManager(true);
        // The browser opens at the storage root. Inside Docs, row 0 is the Old folder, which is
        // long-pressed and moved with Docs/Old chosen as the target, that is, into itself.
        click(manager.findViewById(R.id.inner));
        FileListActivity browser = next(manager, FileListActivity.class);
        RecyclerView list = browser.findViewById(R.id.recyclerView);
        click(row(list, find(list, "Docs")).itemView);
        row(list, 0).itemView.performLongClick();
        click(browser.findViewById(R.id.move));
        AlertDialog folders = (AlertDialog) dialog();
        RecyclerView targets = folders.findViewById(R.id.recyclerView);
        click(row(targets, find(targets, "Docs")).itemView);
        click(row(targets, find(targets, "Old")).itemView);
        click(folders.getButton(AlertDialog.BUTTON_POSITIVE));
        // The copy would be Docs/Old/Old/note.txt. The wait ends when the source goes or that path
        // is indexed, and the source must survive.
        File copy = new File(note.getParentFile(), "Old/note.txt");
        until(() -> !note.exists() || indexed(copy.getAbsolutePath()) == 1);
        assertTrue(note.exists());

        // Docs, right under the root, tapped in the path of Docs/Old: back shows the root.
        browser.onBackPressed();
        click(row(list, find(list, "Docs")).itemView);
        click(row(list, find(list, "Old")).itemView);
        RecyclerView crumbs = browser.findViewById(R.id.dirRecyclerView);
        // The second-to-last crumb is Docs. Tapping it must list Docs again with Old first, and
        // one back press must then show the root without finishing.
        click(row(crumbs, crumbs.getAdapter().getItemCount() - 2).itemView);
        assertEquals("Old", text(list, 0, R.id.name));
        browser.onBackPressed();
        assertFalse(browser.isFinishing());
        assertEquals("Docs", text(list, find(list, "Docs"), R.id.name));
    }

    @Test
    public void musicIsCopiedIntoAChosenFolder() throws Exception {
        File song = write("Music/song.mp3");
        new File(Environment.getExternalStorageDirectory(), "Backup").mkdirs();
        MusicListActivity music = openCategory(1, MusicListActivity.class);
        RecyclerView list = music.findViewById(R.id.recyclerView);
        // The music list must name the written song.
        assertEquals("song.mp3", text(list, 0, R.id.name));

        row(list, 0).itemView.performLongClick();
        click(music.findViewById(R.id.copy));
        AlertDialog browser = (AlertDialog) dialog();
        RecyclerView folders = browser.findViewById(R.id.recyclerView);
        click(row(folders, find(folders, "Backup")).itemView);
        click(browser.getButton(AlertDialog.BUTTON_POSITIVE));
        File copy = new File(Environment.getExternalStorageDirectory(), "Backup/song.mp3");
        // Copying waits until the Backup copy is indexed. The source must stay, and the list must
        // keep one song.
        until(() -> indexed(copy.getAbsolutePath()) == 1);
        assertTrue(song.exists());
        assertEquals(1, music.mMusicListAdapter.getItemCount());
    }

    @Test
    public void documentIsSentThroughTheAppsProvider() throws Exception {
        File report = write("Download/report.pdf");
        write("Download/notes.zip");
        DocListActivity docs = openCategory(3, DocListActivity.class);
        RecyclerView list = docs.findViewById(R.id.recyclerView);
        // Only the pdf is listed; the zip is not a document here.
        assertEquals(1, docs.mDocListAdapter.getItemCount());

        // After a long press and one click on the same row, send must show the send_file toast.
        // One more click on that row makes send start a chooser.
        row(list, 0).itemView.performLongClick();
        click(row(list, 0).itemView);
        click(docs.findViewById(R.id.send));
        assertEquals(docs.getString(R.string.send_file), ShadowToast.getTextOfLatestToast());

        click(row(list, 0).itemView);
        click(docs.findViewById(R.id.send));
        // The started chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = shadowOf(docs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        // Querying the stream URI must report the file's display name and its byte length. This
        // ties the URI to report.pdf.
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (Cursor c = docs.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("report.pdf", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(report.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void storageIsBrowsedWithFilesDeletedAndPasted() throws Exception {
        File a = write("Docs/a.txt"), b = write("Docs/b.txt"), c = write("Docs/c.txt");
        File target = new File(Environment.getExternalStorageDirectory(), "Target");
        target.mkdirs();
        FileManagerActivity manager = openFileManager(true);
        // The sdcard entry must be hidden in this environment.
        assertEquals(View.GONE, manager.findViewById(R.id.sdcard).getVisibility());
        click(manager.findViewById(R.id.inner));
        FileListActivity browser = next(manager, FileListActivity.class);
        RecyclerView list = browser.findViewById(R.id.recyclerView);
        int docs = find(list, "Docs");
        click(row(list, docs).itemView);
        assertEquals("a.txt", text(list, 0, R.id.name));
        RecyclerView crumbs = browser.findViewById(R.id.dirRecyclerView);
        // The last crumb must read "Docs >" once Docs is open.
        assertEquals("Docs >", text(crumbs, crumbs.getAdapter().getItemCount() - 1, R.id.name));

        // The long press selects a.txt, and the click on row 1 adds b.txt. Both are deleted,
        // leaving c.txt alone, with a.txt dropped from the index.
        row(list, 0).itemView.performLongClick();
        click(row(list, 1).itemView);
        click(browser.findViewById(R.id.delete));
        click(dialog().findViewById(R.id.dialog_positive));
        until(() -> !a.exists() && !b.exists() && browser.mFileListAdapter.getItemCount() == 1);
        assertEquals(0, indexed(a.getAbsolutePath()));

        // c.txt is moved into Target and must exist there, be gone from Docs and be indexed at its
        // new path.
        row(list, 0).itemView.performLongClick();
        click(browser.findViewById(R.id.move));
        AlertDialog folders = (AlertDialog) dialog();
        RecyclerView targets = folders.findViewById(R.id.recyclerView);
        click(row(targets, find(targets, "Target")).itemView);
        click(folders.getButton(AlertDialog.BUTTON_POSITIVE));
        File moved = new File(target, "c.txt");
        until(() -> moved.exists() && !c.exists() && indexed(moved.getAbsolutePath()) == 1);

        // The first back press returns to the root with Docs at its earlier position. The second
        // back press must finish the browser.
        browser.onBackPressed();
        assertEquals("Docs", text(list, docs, R.id.name));
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    /**
     * The request code of the last permission request is fed back with one result for the storage
     * permission, and the looper is idled so the answer is handled.
     */
    private static void answerPermission(FileManagerActivity activity, int result) {
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{result});
        idle();
    }

    @Test
    public void refusedStoragePermissionIsToasted() {
        // Built directly with no grant, the screen requests the permission itself, and a denial
        // must show the no_permission_sd toast.
        FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        answerPermission(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.no_permission_sd), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedStoragePermissionKeepsOnePageATab() {
        FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        answerPermission(activity, PackageManager.PERMISSION_GRANTED);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // After the grant, the pager holds two pages, and paging to 1 must move the tab selection
        // to 1.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tablayout)).getSelectedTabPosition());
    }
}
