/*
 * Backs MusicListActivity's bulk actions on MusicBean entries: loading the MediaStore audio list,
 * sorting by name, sharing, deleting, and copying or moving files to a folder picked in a browser
 * dialog. The browser walks directories on disk. It keeps the current folder in mDirectory, that
 * folder's parent in mParent, and the scroll position of each visited folder in mPositions, and
 * the back and item taps read and update all three. Paste takes the adapter's checked items,
 * copies them on a ThreadUtils thread, and posts a FileChangeBean of type MUSIC on RxBus after the
 * batch.
 */
package com.jalvonex.universaltools.filemanager.music;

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
import com.jalvonex.universaltools.bean.MusicBean;
import com.jalvonex.universaltools.bean.SDCardInfo;
import com.jalvonex.universaltools.filemanager.FileType;
import com.jalvonex.universaltools.provider.ShareFileProvider;
import com.jalvonex.universaltools.ui.activity.MusicListActivity;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicHelp implements View.OnClickListener {

    /**
     * These reach the paste handler through showCopyDialog. Only TYPE_MOVE deletes sources and
     * removes rows; any other value just copies.
     */
    public static final int TYPE_COPY = 123;
    public static final int TYPE_MOVE = 124;
    private AlertDialog mCopyDialog;
    private MaterialDialog mDeleteDialog;
    private ContentResolver mContentResolver;
    /**
     * Starts true, so getMusics, which does not flip it, first loads the list in descending name
     * order; setSort flips it before sorting.
     */
    private boolean sortByDesc = true;
    public MusicListActivity activity;
    private File mDirectory;
    /**
     * Maps a folder's absolute path to the first visible row at the moment the user left it;
     * cleared at the start of each copy flow.
     */
    private Map<String, Integer> mPositions = new HashMap<>();

    /**
     * Parent of the folder listed last, set by listFiles. Null means that folder has no parent,
     * and back then closes the dialog.
     */
    private File mParent;

    public MusicHelp(MusicListActivity context) {
        activity = context;
        mContentResolver = context.getContentResolver();
    }

    /**
     * When a second storage is found with a total size above zero, a chooser picks it or internal
     * storage; otherwise internal storage is used directly.
     */
    public void showCopyDialog(int type) {
        mPositions.clear();
        String defaultPath = SDCardUtils.getExternalStorageDirectory();//内部存储地址
        String backupPath = SDCardUtils.getSecondStorageDirectory(activity);//sdcard地址
        SDCardInfo backUpInfo = TextUtils.isEmpty(backupPath) ? null : RomUtils.getSizeInfo(new File(backupPath));//sd卡存储信息
        if (backUpInfo != null && backUpInfo.totalSize > 0) {
            MaterialDialog dialog = new MaterialDialog(activity);
            dialog.setTitle(R.string.copy_to);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_local_file, null, false);
            dialog.setContentView(view);
            CardView cvInternal = view.findViewById(R.id.inner);
            CardView cvSdcard = view.findViewById(R.id.sdcard);
            //使用默认地址
            cvInternal.setOnClickListener(v -> {
                dialog.dismiss();
                mDirectory = new File(defaultPath);
                showCopyDialog(mDirectory, type);
            });
            //使用次要地址
            cvSdcard.setOnClickListener(v -> {
                dialog.dismiss();
                mDirectory = new File(backupPath);
                showCopyDialog(mDirectory, type);
            });
            dialog.setNegativeButton(R.string.cancle, v -> dialog.dismiss());
            dialog.show();
            // The browser opens from a card's click listener, so falling through here would open a
            // second browser.
            return;
        } else {
            mDirectory = Environment.getExternalStorageDirectory();//内部存储地址
        }
        showCopyDialog(mDirectory, type);

    }

    /**
     * Each call builds a fresh AlertDialog, and mParent is reset so a parent left over from an
     * earlier dialog is not used before the first listing.
     */
    private void showCopyDialog(File root, int type) {
        mParent = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_music_copy_dialog, null, false);
        builder.setView(view);
        TextView tvPath = view.findViewById(R.id.path);
        view.findViewById(R.id.sort).setOnClickListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        CopyMusicDialogAdapter adapter = new CopyMusicDialogAdapter(R.layout.item_music_copy_dialog, null);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        view.findViewById(R.id.back).setOnClickListener(v -> {
            if (mParent == null) {
                mCopyDialog.dismiss();
            } else {
                mDirectory = mParent;
                setList(mDirectory, tvPath, adapter, recyclerView);
            }
        });

        builder.setNegativeButton(R.string.cancle, (dialog, which) -> mCopyDialog.dismiss());
        adapter.setOnItemClickListener((a, v, position) -> {
            // Saves where the current folder was scrolled before going into a subfolder, so
            // setList restores that position when back returns to it.
            mPositions.put(mDirectory.getAbsolutePath(), layoutManager.findFirstVisibleItemPosition());
            mDirectory = (File) a.getItem(position);
            setList(mDirectory, tvPath, adapter, recyclerView);
        });
        builder.setPositiveButton(R.string.paste, (dialog, which) -> {
            mCopyDialog.dismiss();
            // The chosen folder can be gone by the time paste is tapped; nothing is copied then.
            if (mDirectory == null || !mDirectory.exists()) return;
            List<MusicBean> copyInfos = activity.mMusicListAdapter.getCheckedList();
            if (copyInfos == null || copyInfos.isEmpty()) return;
            activity.setLongClickStatus(false);
            activity.setCheckCount();
            ToastUtils.showShort(activity, activity.getString(R.string.file_copy_to_target, mDirectory.getAbsolutePath()));//弹出提示：文件复制到指定路径
            // The folder chosen now: browsing in a later dialog does not move the files still to come.
            File directory = mDirectory;
            ThreadUtils.startThread(() -> {
                for (MusicBean musicBean : copyInfos) {
                    // The folder converts to its path, e.g. "/x/Music" and "a.mp3" give
                    // "/x/Music/a.mp3".
                    String newFilePath = directory + "/" + musicBean.name;
                    String resultPath = FileUtils.copyFile(musicBean.path, newFilePath);
                    // A source is deleted only when its copy returned a path, so a failed copy
                    // keeps the original.
                    if (type == TYPE_MOVE && resultPath != null) {
                        MediaStoreUtils.deleteMusic(activity, musicBean.path);
                    }
                    // Called for each file, with the copy's path, or with null when copyFile
                    // returned null.
                    MediaStoreUtils.updateMediaStore(activity, resultPath);
                }
                RxBus.getDefault().post(new FileChangeBean(FileType.MUSIC));
            });
            // Moved rows are dropped from the list at once on the click thread while the copies
            // are still running.
            if (type == TYPE_MOVE) {
                activity.mMusicListAdapter.removeData(copyInfos);
            }
        });
        // The back and cancel lambdas read mCopyDialog when they are clicked, not when they are
        // built, so assigning it here before show is enough.
        mCopyDialog = builder.create();
        mCopyDialog.show();
        // Fills the list after show; the first listing also sets mParent for the back button.
        setList(root, tvPath, adapter, recyclerView);
    }

    /**
     * Updates the path label and the rows; a saved scroll position is applied only to folders
     * already visited in this flow.
     */
    public void setList(File dir, TextView tvPath, CopyMusicDialogAdapter adapter, RecyclerView recyclerView) {
        tvPath.setText(dir.getAbsolutePath());
        List<File> fileList = listFiles(dir);
        adapter.setNewData(fileList);
        String absolutePath = dir.getAbsolutePath();
        if (mPositions.containsKey(absolutePath)) {
            recyclerView.scrollToPosition(mPositions.get(absolutePath));
        }
    }


    public List<File> listFiles(File dir) {
        // Every listing sets this as a side effect, and the back button depends on it.
        mParent = dir.getParentFile();//获取上一级路径
        // Only folders are offered as targets. File.listFiles returns null for a non-directory or
        // an I/O error, and that becomes an empty list.
        File[] dirs = dir.listFiles(file -> file.isDirectory());
        if (dirs == null) {
            dirs = new File[0];
        }
        // Case-insensitive, e.g. "Alarms", "download", "Music" sort in that order; Arrays.sort on
        // objects is stable, so names that differ only in case keep their listing order.
        Arrays.sort(dirs, (o1, o2) -> {
            String name1 = o1.getName();
            String name2 = o2.getName();
            return name1.compareToIgnoreCase(name2);
        });
        // Arrays.asList returns a fixed-size list backed by the array.
        return Arrays.asList(dirs);
    }


    @Override
    public void onClick(View v) {
        // Closes the copy dialog for the back id; any other id falls to default and changes
        // nothing.
        switch (v.getId()) {
            case R.id.back:
                if (mCopyDialog != null) {
                    mCopyDialog.dismiss();
                }
                break;

            default:
                break;

        }
    }

    /**
     * Flips the direction first, so after the initial descending load the first call sorts A to Z.
     * The given list is sorted before the adapter is notified.
     */
    public void setSort(List<MusicBean> musicBeans) {
        sortByDesc = !sortByDesc;
        Collections.sort(musicBeans, new FileNameComparator());
        activity.mMusicListAdapter.notifyDataSetChanged();
    }

    public void seneMusic(Context context, List<MusicBean> fileInfos) {
        if (fileInfos == null || fileInfos.isEmpty()) return;
        ArrayList<Uri> uris = new ArrayList<>();
        for (MusicBean fileInfo : fileInfos) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uris.add(ShareFileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".mFileprovider", new File(fileInfo.path)));
            } else {
                uris.add(Uri.fromFile(new File(fileInfo.path)));
            }
        }
        Intent shareIntent;
        if (uris.size() > 1) {
            shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("audio/*");
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("audio/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Grants read and write on the content URIs. setFlags has to come before addFlags
            // below, or it would erase FLAG_ACTIVITY_NEW_TASK.
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the chooser.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_to)));

    }


    /**
     * On confirm, long-click mode and the check count are reset before the worker thread deletes
     * each file.
     */
    public void showDeleteDialog(List<MusicBean> musicBeans) {
        mDeleteDialog = new MaterialDialog(activity);
        mDeleteDialog.setTitle(R.string.delete);
        mDeleteDialog.setMessage(activity.getString(R.string.delete_music_notice));
        mDeleteDialog.setNegativeButton(R.string.cancle, v -> mDeleteDialog.dismiss());
        mDeleteDialog.setPositiveButton(R.string.sure, v -> {
            mDeleteDialog.dismiss();
            activity.setLongClickStatus(false);
            activity.setCheckCount();
            ThreadUtils.startThread(() -> {
                for (MusicBean musicBean : musicBeans) {
                    MediaStoreUtils.deleteMusic(activity, musicBean.path);
                }
                activity.runOnUiThread(() -> activity.mMusicListAdapter.removeData(musicBeans));
                RxBus.getDefault().post(new FileChangeBean(FileType.MUSIC));
            });
            // Removes the rows right away on the click thread; the worker calls removeData again
            // once its deletes finish.
            activity.mMusicListAdapter.removeData(musicBeans);
        });
        mDeleteDialog.show();
    }


    /**
     * Reads MediaStore's external audio table and keeps only rows whose DATA path exists on disk;
     * the name sort at the end replaces the query's TITLE_KEY order.
     */
    public List<MusicBean> getMusics() {
        String sortOrder = MediaStore.Audio.Media.TITLE_KEY;
        ArrayList<MusicBean> musicList = new ArrayList<>();
        Cursor c = null;
        try {
            // If query returns null, moveToNext throws, the catch handles it, and the method
            // returns an empty list.
            c = mContentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, sortOrder
            );
            while (c.moveToNext()) {
                // 获取音乐路径
                String url = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                if (!FileUtils.isExists(url)) continue;
                //获取修改时间
                long modifyDate = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));
                // 获取音乐名
                String title = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                // 获取专辑名
                String album = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                // 获取歌手名
                String artist = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                // 获取音乐大小
                long size = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                // 获取音乐时长
                int duration = c.getInt(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));

                // The name given here comes from DISPLAY_NAME, the file name with its extension,
                // rather than the tag title.
                MusicBean music = new MusicBean(title, url, album, artist, size, duration, modifyDate);
                musicList.add(music);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the cursor is released both on normal exit and after a caught
            // exception.
            if (c != null) {
                c.close();
            }
        }
        // Uses the current sortByDesc without flipping it.
        Collections.sort(musicList, new FileNameComparator());
        return musicList;
    }


    /**
     * Inner rather than static, so it reads the outer sortByDesc; descending swaps the arguments,
     * and String.compareTo puts uppercase before lowercase when ascending.
     */
    class FileNameComparator implements Comparator<MusicBean> {

        public int compare(MusicBean fileInfo, MusicBean fileInfo2) {
            if (sortByDesc) {
                return fileInfo2.name.compareTo(fileInfo.name);
            } else {
                return fileInfo.name.compareTo(fileInfo2.name);
            }
        }
    }

}
