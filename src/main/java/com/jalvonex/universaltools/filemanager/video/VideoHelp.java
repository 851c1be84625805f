/*
 * Lists the device's videos from the MediaStore and runs the video list screen's bulk actions on
 * them: sharing through a chooser, deleting, and copying or moving into a folder picked in a
 * dialog. The activity passed in owns the adapter whose items feed these actions. Delete and copy
 * do their file work on a background thread, then post a FileChangeBean of type VIDEO on RxBus.
 * The copy flow goes from the public showCopyDialog, which may first offer internal storage or SD
 * card, to the private overload, whose folder browser shares mDirectory, mParent and mPositions
 * with setList and listFiles. One flag, flipped by setSort, sets the name order used by both
 * setSort and getVideoList.
 */
package com.jalvonex.universaltools.filemanager.video;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.FileChangeBean;
import com.jalvonex.universaltools.bean.SDCardInfo;
import com.jalvonex.universaltools.bean.VideoBean;
import com.jalvonex.universaltools.filemanager.FileType;
import com.jalvonex.universaltools.filemanager.music.MusicHelp;
import com.jalvonex.universaltools.provider.ShareFileProvider;
import com.jalvonex.universaltools.ui.activity.VideoListActivity;
import com.jalvonex.universaltools.ui.adapter.CopyMusicDialogAdapter;
import com.jalvonex.universaltools.ui.widget.dialog.MaterialDialog;
import com.jalvonex.universaltools.utils.FileUtils;
import com.jalvonex.universaltools.utils.MediaStoreUtils;
import com.jalvonex.universaltools.utils.RomUtils;
import com.jalvonex.universaltools.utils.SDCardUtils;
import com.jalvonex.universaltools.utils.ThreadUtils;
import com.jalvonex.universaltools.utils.ToastUtils;
import com.threshold.rxbus2.RxBus;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoHelp implements View.OnClickListener {

    /**
     * Supplies mVideoListAdapter, setLongClickStatus and setCheckCount, which each action uses to
     * update the screen and leave multi-select mode.
     */
    public VideoListActivity activity;

    private ContentResolver mContentResolver;

    /**
     * Starts true, so getVideoList sorts names descending until setSort is first called.
     */
    private boolean sortByDesc = true;

    /**
     * mDirectory is the folder shown in the copy browser and the paste target; mParent is its
     * parent as set by listFiles, and null at a folder with no parent.
     */
    private File mDirectory, mParent;

    private MaterialDialog mDeleteDialog;

    private AlertDialog mCopyDialog;

    /**
     * Maps a folder's absolute path to the first visible row when the user opened a subfolder from
     * it, so setList can scroll back there; cleared each time the public showCopyDialog starts.
     */
    private Map<String, Integer> mPositions = new HashMap<>();


    public VideoHelp(VideoListActivity activity) {
        this.activity = activity;
        this.mContentResolver = activity.getContentResolver();
    }

    public void setSort(List<VideoBean> fileInfos) {
        // The flag flips before sorting, so a list that getVideoList sorted descending becomes
        // ascending on the first call.
        sortByDesc = !sortByDesc;
        Collections.sort(fileInfos, new FileNameComparator());
        activity.mVideoListAdapter.notifyDataSetChanged();

    }


    public void seneVideo(Context context, List<VideoBean> fileInfos) {
        if (fileInfos != null && !fileInfos.isEmpty()) {
            ArrayList<Uri> uriList = new ArrayList<>();
            for (VideoBean info : fileInfos) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uriList.add(ShareFileProvider.getUriForFile(context, context.getApplicationContext().getPackageName()+".mFileprovider", new File(info.path)));
                } else {
                    uriList.add(Uri.fromFile(new File(info.path)));
                }
            }

            Intent intent;
            // Two or more videos use ACTION_SEND_MULTIPLE with the whole list as EXTRA_STREAM; a
            // single video uses ACTION_SEND with just that Uri.
            if (uriList.size() > 1) {
                intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setDataAndType(uriList.get(0), "video/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
            } else {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setDataAndType(uriList.get(0), "video/*");
                intent.putExtra(Intent.EXTRA_STREAM, uriList.get(0));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The grant flags let the receiving app open the content URIs built above.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK is needed when the context passed in is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_to)));
        }
    }

    /**
     * On confirm the dialog leaves multi-select mode, deletes each path through MediaStoreUtils on
     * a background thread, removes the items from the adapter and posts a VIDEO change event.
     */
    public void showDeleteDialog(final List<VideoBean> list) {
        mDeleteDialog = new MaterialDialog(activity);
        mDeleteDialog.setTitle(R.string.delete);
        mDeleteDialog.setMessage(activity.getString(R.string.delete_video_notice));
        mDeleteDialog.setNegativeButton(R.string.cancle, v -> mDeleteDialog.dismiss());
        mDeleteDialog.setPositiveButton(R.string.sure, view -> {
            mDeleteDialog.dismiss();
            activity.setLongClickStatus(false);
            activity.setCheckCount();
            ThreadUtils.startThread(() -> {
                for (VideoBean bean : list) {
                    MediaStoreUtils.deleteVideo(activity, bean.path);
                }
                activity.runOnUiThread(() -> {
                    activity.mVideoListAdapter.removeData(list);
                });
                RxBus.getDefault().post(new FileChangeBean(FileType.VIDEO));
            });
            // This removal runs on the UI thread at once, before the background deletes finish;
            // the thread calls removeData again once its loop is done.
            activity.mVideoListAdapter.removeData(list);
        });
        mDeleteDialog.show();
    }


    /**
     * 文件批量拷贝dialog
     */
    public void showCopyDialog(final int type) {
        mPositions.clear();
        final String innerPath = SDCardUtils.getExternalStorageDirectory();
        final String sdcardPath = SDCardUtils.getSecondStorageDirectory(activity);
        SDCardInfo sdcardInfo = null;
        if (TextUtils.isEmpty(sdcardPath)) {
            sdcardInfo = null;
        } else {
            sdcardInfo = RomUtils.getSizeInfo(new File(sdcardPath));
        }
        // The SD card choice is offered only when a second storage path exists and its size info
        // reports a positive total size; otherwise the browser opens straight at external storage.
        if (sdcardInfo == null || sdcardInfo.totalSize <= 0) {
            mDirectory = Environment.getExternalStorageDirectory();
            showCopyDialog(mDirectory, type);
        } else {
            // Each card closes this dialog, sets mDirectory to its storage root and opens the
            // folder browser there.
            MaterialDialog dialog = new MaterialDialog(activity);
            dialog.setTitle(R.string.copy_to);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_local_file, null, false);
            dialog.setContentView(view);
            CardView inner = view.findViewById(R.id.inner);
            CardView sdcard = view.findViewById(R.id.sdcard);
            inner.setOnClickListener(v -> {
                dialog.dismiss();
                mDirectory = new File(innerPath);
                showCopyDialog(mDirectory, type);
            });
            sdcard.setOnClickListener(v -> {
                dialog.dismiss();
                mDirectory = new File(sdcardPath);
                showCopyDialog(mDirectory, type);
            });
            dialog.setNegativeButton(R.string.cancle, v -> dialog.dismiss());
            dialog.show();
        }
    }

    /**
     * type equal to MusicHelp.TYPE_MOVE moves the checked videos; any other value only copies
     * them.
     */
    private void showCopyDialog(File rootFile, final int type) {
        mParent = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_music_copy_dialog, null, false);
        builder.setView(view);
        TextView path = view.findViewById(R.id.path);
        view.findViewById(R.id.sort).setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        CopyMusicDialogAdapter adapter = new CopyMusicDialogAdapter(R.layout.item_music_copy_dialog, null);
        recyclerView.setAdapter(adapter);
        final LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        // At a folder with no parent the back view closes the dialog; otherwise it goes up one
        // level, and listFiles then sets mParent for that new folder.
        view.findViewById(R.id.back).setOnClickListener(v -> {
            if (mParent == null) {
                mCopyDialog.dismiss();
            } else {
                mDirectory = mParent;
                setList(mDirectory, path, adapter, recyclerView);
            }
        });
        builder.setNegativeButton(R.string.cancle, (dialogInterface, i) -> mCopyDialog.dismiss());
        adapter.setOnItemClickListener((quickAdapter, itemView, position) -> {
            // Stores the scroll position of the folder being left, e.g. leaving
            // "/storage/emulated/0" with row 12 at the top saves 12, and returning there scrolls
            // to row 12.
            mPositions.put(mDirectory.getAbsolutePath(), manager.findFirstVisibleItemPosition());
            mDirectory = (File) quickAdapter.getItem(position);
            setList(mDirectory, path, adapter, recyclerView);
        });
        builder.setPositiveButton(R.string.paste, (dialogInterface, i) -> {
            mCopyDialog.dismiss();
            // The dialog is already closed, so a null or no longer existing target just ends the
            // paste.
            if (mDirectory == null || !mDirectory.exists()) return;
            // The adapter's checked videos are what gets pasted.
            List<VideoBean> copyInfos = activity.mVideoListAdapter.getCheckedList();
            if (copyInfos != null && !copyInfos.isEmpty()) {
                activity.setLongClickStatus(false);
                activity.setCheckCount();
                ToastUtils.showShort(activity, activity.getString(R.string.file_copy_to_target, mDirectory.getAbsolutePath()));
                // The folder chosen now: browsing in a later dialog does not move the files still
                // to come.
                File directory = mDirectory;
                ThreadUtils.startThread(() -> {
                    for (VideoBean bean : copyInfos) {
                        // For example "/storage/emulated/0/Movies" + "/" + "a.mp4".
                        String newPath = directory + "/" + bean.name;
                        String resultPath = FileUtils.copyFile(bean.path, newPath);
                        // TYPE_MOVE: move, so the source is removed once it is copied
                        if (type == MusicHelp.TYPE_MOVE && resultPath != null) {
                            MediaStoreUtils.deleteVideo(activity, bean.path);
                        }
                        // Registers the new path so the copy can show up in MediaStore queries
                        // such as getVideoList.
                        MediaStoreUtils.updateMediaStore(activity, resultPath);
                    }
                    // One event is posted after the whole batch, not one per file.
                    RxBus.getDefault().post(new FileChangeBean(FileType.VIDEO));
                });
                // A move drops the items from the list right away; a copy leaves the list
                // unchanged.
                if (type == MusicHelp.TYPE_MOVE) {
                    activity.mVideoListAdapter.removeData(copyInfos);
                }
            }
        });
        // The back and cancel lambdas read this field, so it must be set before the dialog can be
        // used.
        mCopyDialog = builder.create();
        mCopyDialog.show();
        // Filled after show, which also sets mParent for the root folder.
        setList(rootFile, path, adapter, recyclerView);
    }

    /**
     * Shows the folder's path, replaces the adapter data with its subfolders and, if a position
     * was saved for this path, scrolls back to it.
     */
    public void setList(File file, TextView path, CopyMusicDialogAdapter adapter, RecyclerView recyclerView) {
        path.setText(file.getAbsolutePath());
        List<File> list = listFiles(file);
        adapter.setNewData(list);
        final String absolutePath = file.getAbsolutePath();
        if (mPositions.containsKey(absolutePath)) recyclerView.scrollToPosition(mPositions.get(absolutePath));
    }

    /**
     * Returns only subfolders, never files; a folder that cannot be listed gives an empty list. As
     * a side effect it sets mParent, which the back view depends on.
     */
    public List<File> listFiles(File rootFile) {
        mParent = rootFile.getParentFile();
        File[] dirs = rootFile.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        if (dirs == null) dirs = new File[]{};
        // Case is ignored, so "alarms", "DCIM" and "Movies" come out in that order.
        Arrays.sort(dirs, (o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));
        return Arrays.asList(dirs);
    }


    /**
     * Reads every external video ordered by title, skips rows whose file no longer exists, looks
     * up a thumbnail for each, and re-sorts by name with FileNameComparator. An exception ends the
     * loop and the videos gathered so far are returned.
     */
    public List<VideoBean> getVideoList() {
        Cursor c = null;
        List<VideoBean> videos = new ArrayList<VideoBean>();
        try {
            String[] thumbColumns = new String[]{
                    MediaStore.Video.Thumbnails.DATA,
                    MediaStore.Video.Thumbnails.VIDEO_ID
            };
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = MediaStore.Video.Media.TITLE;
            String path;
            c = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, sortOrder);
            while (c.moveToNext()) {
                path = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                if (!FileUtils.isExists(path)) continue;
                int id = c.getInt(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                String name = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME));
                String resolution = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.RESOLUTION));
                long size = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
                long duration = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                long modifyTime = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED));
                VideoBean video = new VideoBean(id, path, name, resolution, size, modifyTime, duration);
                Cursor thumbCursor = mContentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);
                if (thumbCursor.moveToFirst()) {
                    video.thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                }
                thumbCursor.close();
                videos.add(video);
                Collections.sort(videos, new FileNameComparator());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return videos;
    }


    @Override
    public void onClick(View v) {
        // Only the back view id is handled here; other ids fall through with no effect.
        switch (v.getId()) {
            case R.id.back:
                if (mCopyDialog != null) mCopyDialog.dismiss();
                break;
        }
    }

    /**
     * 文件排序
     */
    class FileNameComparator implements Comparator<VideoBean> {
        @Override
        public int compare(VideoBean file1, VideoBean file2) {
            // Uses case-sensitive String.compareTo, so ascending order puts "Zoo.mp4" before
            // "apple.mp4", and descending order puts "b.mp4" before "a.mp4".
            return sortByDesc ? file2.name.compareTo(file1.name) : file1.name.compareTo(file2.name);
        }
    }

}
