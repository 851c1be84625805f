/*
 * Backs a document list screen. It loads document-like files from the media store, sorts them by
 * name, shares them through the system chooser, deletes them, and copies or moves them into a
 * folder the user picks in a dialog. The folder picker keeps its state in fields: mDirectory is
 * the folder being shown and later pasted into, mParent is where the back control leads, and
 * positions remembers each folder's scroll offset so that returning to a folder restores the view.
 * The public showCopyDialog runs first, since it picks the storage root and opens the private
 * browsing dialog. Deletes and copies run on a worker thread, while the owning activity's adapter
 * is updated from the UI side.
 */
package com.jalvonex.universaltools.filemanager.doc;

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
import com.jalvonex.universaltools.bean.FileBean;
import com.jalvonex.universaltools.bean.FileChangeBean;
import com.jalvonex.universaltools.bean.SDCardInfo;
import com.jalvonex.universaltools.filemanager.FileType;
import com.jalvonex.universaltools.filemanager.music.MusicHelp;
import com.jalvonex.universaltools.provider.ShareFileProvider;
import com.jalvonex.universaltools.scanfile.MimeTypes;
import com.jalvonex.universaltools.ui.activity.DocListActivity;
import com.jalvonex.universaltools.ui.adapter.CopyMusicDialogAdapter;
import com.jalvonex.universaltools.ui.widget.dialog.MaterialDialog;
import com.jalvonex.universaltools.utils.FileUtils;
import com.jalvonex.universaltools.utils.MediaStoreUtils;
import com.jalvonex.universaltools.utils.OpenFileUtil;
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

/**
 * Implements the click listener so it can be attached to views in the folder dialog. Its handler
 * reacts only to the back id.
 */
public class DocHelp implements View.OnClickListener {

    public DocListActivity activity;
    private FileType mFileType;
    private MaterialDialog deleteDialog;
    private AlertDialog copyDialog;
    private File mDirectory;
    private File mParent;
    /**
     * Starts true, but setSort flips it before sorting. So the first sort is ascending, and each
     * later call switches direction.
     */
    private boolean sortByDesc = true;
    private ContentResolver contentResolver;
    /**
     * Maps a folder's absolute path to its first visible row at the moment the user left it. It is
     * cleared each time the public copy dialog opens, so offsets do not carry over between copy
     * sessions.
     */
    private Map<String, Integer> positions = new HashMap<>();

    public DocHelp(DocListActivity activity, FileType fileType) {
        this.activity = activity;
        this.mFileType = fileType;
        this.contentResolver = activity.getContentResolver();
    }

    /**
     * Sorts the given list in place by file name, reversing direction on each call, then redraws
     * the activity's adapter. The change shows only if this is the list that adapter displays.
     */
    public void setSort(List<FileBean> fileInfos) {
        sortByDesc = !sortByDesc;
        Collections.sort(fileInfos, new FileNameComparator());
        activity.mDocListAdapter.notifyDataSetChanged();
    }

    /**
     * Shares the checked files, and a null or empty list does nothing. From Android N on, file
     * URIs may not leave the app, so each path goes through the file provider under the package
     * name plus .mFileprovider. Older versions use plain file URIs.
     */
    public void seneDoc(Context context, List<FileBean> checkedList) {
        if (checkedList != null && !checkedList.isEmpty()) {
            Intent intent;
            ArrayList<Uri> uris = new ArrayList<>();
            for (FileBean fileInfo : checkedList) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uris.add(ShareFileProvider.getUriForFile(context,
                            context.getApplicationContext().getPackageName() + ".mFileprovider",
                            new File(fileInfo.path)));
                } else
                    uris.add(Uri.fromFile(new File(fileInfo.path)));
            }
            // Two or more files use SEND_MULTIPLE with a broad type string. A single file uses
            // SEND, with the type that OpenFileUtil gives for its path.
            if (uris.size() > 1) {
                intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("text/plain;application/vnd.ms-powerpoint;application/vnd.ms-excel;application/msword;application/pdf;application/zip;application/x-rar-compressed;application/vnd.android.package-archive;application/x-tar;application/x-gzip");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            } else {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType(OpenFileUtil.getMimeType(checkedList.get(0).path));
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }
            // Content URIs need granted read access so the receiving app can open them. setFlags
            // replaces any earlier flags, which is why NEW_TASK is added afterwards with addFlags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK lets the passed context be one that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_to)));
        }
    }

    /**
     * Asks for confirmation before deleting the given files. On confirm it leaves multi-select
     * mode and resets the check count. It then passes each path to MediaStoreUtils on a worker
     * thread, removes the beans from the adapter and posts a file-change event on RxBus.
     */
    public void showDeleteDialog(final List<FileBean> fileInfos) {
        deleteDialog = new MaterialDialog(activity);
        deleteDialog.setTitle(R.string.delete);
        deleteDialog.setMessage(activity.getString(R.string.delete_doc_notice));
        deleteDialog.setNegativeButton(R.string.cancle, v -> deleteDialog.dismiss());
        deleteDialog.setPositiveButton(R.string.sure, v -> {
            deleteDialog.dismiss();
            activity.setLongClickStatus(false);
            activity.setCheckCount();
            ThreadUtils.startThread(() -> {
                for (FileBean fileInfo : fileInfos) {
                    MediaStoreUtils.deleteVideo(activity, fileInfo.path);
                }
                activity.runOnUiThread(() -> activity.mDocListAdapter.removeData(fileInfos));
                RxBus.getDefault().post(new FileChangeBean(FileType.VIDEO));
            });
            activity.mDocListAdapter.removeData(fileInfos);
        });
        deleteDialog.show();
    }

    /**
     * Entry point for copy or move, with requestCode saying which. If no second storage path
     * exists, or its size info is missing, it goes straight to browsing primary external storage.
     * Otherwise a small chooser asks between internal storage and the SD card, and the picked root
     * is browsed.
     */
    public void showCopyDialog(int requestCode) {

        positions.clear();

        String innerPath = SDCardUtils.getExternalStorageDirectory();
        String sdcardPath = SDCardUtils.getSecondStorageDirectory(activity);

        SDCardInfo sdCardInfo = null;
        if (!TextUtils.isEmpty(sdcardPath)) {
            sdCardInfo = RomUtils.getSizeInfo(new File(sdcardPath));
        }
        // A totalSize of zero or less counts as no card, so the chooser appears only for storage
        // that reports a size.
        if (sdCardInfo == null || sdCardInfo.totalSize <= 0) {
            mDirectory = Environment.getExternalStorageDirectory();
            showCopyDialog(mDirectory, requestCode);
            return;
        }


        MaterialDialog materialDialog = new MaterialDialog(activity);
        materialDialog.setTitle(R.string.copy_to);
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_local_file, null, false);
        materialDialog.setContentView(root);

        CardView inner = root.findViewById(R.id.inner);
        CardView sdcard = root.findViewById(R.id.sdcard);

        inner.setOnClickListener(v -> {
            materialDialog.dismiss();
            mDirectory = new File(innerPath);
            showCopyDialog(mDirectory, requestCode);
        });
        sdcard.setOnClickListener(v -> {
            materialDialog.dismiss();
            mDirectory = new File(sdcardPath);
            showCopyDialog(mDirectory, requestCode);
        });

        materialDialog.setNegativeButton(R.string.cancle, v -> materialDialog.dismiss());

        materialDialog.show();

    }

    /**
     * Builds the folder browser: a path label, a list of subfolders, and back and paste controls.
     * Tapping a row saves the current folder's scroll offset and opens that row. Back goes to
     * mParent, or closes the dialog when there is none. Paste copies the checked files into the
     * folder shown at that moment.
     */
    private void showCopyDialog(File rootFile, final int requestCode) {
        // Cleared first. The setList call at the end sets it from the root's parent.
        mParent = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_music_copy_dialog, null, false);
        builder.setView(view);
        TextView path = view.findViewById(R.id.path);
        view.findViewById(R.id.sort).setOnClickListener(this);
        RecyclerView rv = view.findViewById(R.id.recyclerView);

        // The adapter starts with no data and setList fills it.
        CopyMusicDialogAdapter adapter = new CopyMusicDialogAdapter(R.layout.item_music_copy_dialog, null);
        rv.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        rv.setLayoutManager(linearLayoutManager);

        view.findViewById(R.id.back).setOnClickListener(v -> {
            if (mParent == null) {
                copyDialog.dismiss();
            } else {
                mDirectory = mParent;
                setList(mDirectory, path, adapter, rv);
            }
        });

        builder.setNegativeButton(R.string.cancle, (dialog, which) -> copyDialog.dismiss());

        adapter.setOnItemClickListener((a, itemView, position) -> {
            // The offset is saved under the folder being left, so coming back to it lets setList
            // scroll to the same row.
            positions.put(mDirectory.getAbsolutePath(), linearLayoutManager.findFirstVisibleItemPosition());
            mDirectory = (File) a.getItem(position);
            setList(mDirectory, path, adapter, rv);
        });

        builder.setPositiveButton(R.string.paste, (dialog, which) -> {
            copyDialog.dismiss();
            // Stops if the target folder no longer exists or nothing is checked.
            if (mDirectory == null || !mDirectory.exists()) {
                return;
            }
            final List<FileBean> fileInfos = activity.mDocListAdapter.getCheckedList();
            if (fileInfos == null || fileInfos.isEmpty()) {
                return;
            }
            activity.setLongClickStatus(false);
            activity.setCheckCount();

            ToastUtils.showShort(activity, activity.getString(R.string.file_copy_to_target,
                    mDirectory.getAbsolutePath()));

            // The folder chosen now: browsing in a later dialog does not move the files still to come.
            File directory = mDirectory;
            ThreadUtils.startThread(() -> {
                for (FileBean fileInfo : fileInfos) {
                    // The target is the chosen folder plus the original name, so a folder Docs and
                    // a file report.pdf give Docs/report.pdf.
                    String newPath = directory + "/" + fileInfo.fileName;
                    String resultPath = FileUtils.copyFile(fileInfo.path, newPath);
                    // TYPE_MOVE: cut, so the source is removed once it is copied
                    if (requestCode == MusicHelp.TYPE_MOVE && resultPath != null) {
                        MediaStoreUtils.deleteDoc(activity, fileInfo.path);
                    }
                    // Registers the path that copyFile returned with the media store.
                    MediaStoreUtils.updateMediaStore(activity, resultPath);
                }
                RxBus.getDefault().post(new FileChangeBean(FileType.VIDEO));
            });

            // For a move, the files leave the current list right away, without waiting for the
            // background copies to finish.
            if (requestCode == MusicHelp.TYPE_MOVE) {
                activity.mDocListAdapter.removeData(fileInfos);
            }
        });

        copyDialog = builder.create();
        copyDialog.show();
        // Fills the list for the root, which also sets mParent through listFiles.
        setList(rootFile, path, adapter, rv);
    }

    /**
     * Shows one folder: its path in the label, its sorted subfolders, and the remembered scroll
     * row if this folder was left before.
     */
    public void setList(File directory, TextView path, CopyMusicDialogAdapter adapter, RecyclerView rv) {
        path.setText(directory.getAbsolutePath());
        List<File> dirs = listFiles(directory);
        adapter.setNewData(dirs);
        String absolutePath = directory.getAbsolutePath();
        if (positions.containsKey(absolutePath)) {
            rv.scrollToPosition(positions.get(absolutePath));
        }
    }

    /**
     * Returns only subdirectories, sorted by name ignoring case, for example apps, Backup, docs.
     * It also sets mParent to the folder's parent, which the back control uses; at the filesystem
     * root that parent is null. File.listFiles returns null for an unreadable folder, and that
     * becomes an empty list.
     */
    public List<File> listFiles(File rootFile) {
        mParent = rootFile.getParentFile();
        File[] dirs = rootFile.listFiles((file) -> file.isDirectory());
        if (dirs == null) {
            dirs = new File[0];
        }
        Arrays.sort(dirs, (f1, f2) -> {
            return f1.getName().compareToIgnoreCase(f2.getName());
        });
        return Arrays.asList(dirs);
    }


    /**
     * Queries every row of the external files table for id, path, size and DATE_MODIFIED, which
     * the media store keeps in seconds. It keeps rows whose path extension maps to the requested
     * type and whose file still exists. The filtering happens here rather than in the query, so
     * every row is read. A failure, including a null cursor, is printed and the rows gathered so
     * far are returned, and the cursor is always closed.
     */
    public List<FileBean> getFilesByType(FileType fileType) {
        List<FileBean> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = contentResolver.query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                            MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED},
                    null, null, null);
            while (c.moveToNext()) {
                String path = c.getString(c.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                if (getFileType(path) == fileType && FileUtils.isExists(path)) {
                    FileBean fileInfo = new FileBean();
                    fileInfo.size = c.getLong(c.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
                    fileInfo.path = path;
                    fileInfo.fileName = FileUtils.getFileName(fileInfo.path);
                    fileInfo.time = c.getLong(c.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED));
                    fileInfo.icon = MimeTypes.getIconForExt(FileUtils.getExtension(fileInfo.fileName));
                    list.add(fileInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }


    /**
     * Only the back id is handled, and it closes the browser if that dialog has been created.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                if (copyDialog != null) {
                    copyDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Classifies by lower-cased extension alone: doc, docx, xls, xlsx, ppt, pptx, pdf and txt are
     * DOC; apk is APK; zip, rar, tar and gz are ZIP; anything else is NORMAL. For example
     * Report.PDF gives DOC, backup.tar.gz ends in .gz and gives ZIP, and notes.md gives NORMAL. A
     * null path throws on toLowerCase.
     */
    public static FileType getFileType(String path) {
        String pathLowerCase = path.toLowerCase();
        if (pathLowerCase.endsWith(".doc") || pathLowerCase.endsWith(".docx")
                || pathLowerCase.endsWith(".xls")
                || pathLowerCase.endsWith(".xlsx") || pathLowerCase.endsWith(".ppt")
                || pathLowerCase.endsWith(".pptx")
                || pathLowerCase.endsWith(".pdf") || pathLowerCase.endsWith(".txt")) {
            return FileType.DOC;
        } else if (pathLowerCase.endsWith(".apk")) {
            return FileType.APK;
        } else if (pathLowerCase.endsWith(".zip") || pathLowerCase.endsWith(".rar")
                || pathLowerCase.endsWith(".tar")
                || pathLowerCase.endsWith(".gz")) {
            return FileType.ZIP;
        } else {
            return FileType.NORMAL;
        }
    }

    /**
     * Compares names case-sensitively, so in ascending order uppercase names come before lowercase
     * ones. The direction follows sortByDesc at the time of each comparison.
     */
    class FileNameComparator implements Comparator<FileBean> {

        @Override
        public int compare(FileBean f1, FileBean f2) {
            if (sortByDesc) {
                return f2.fileName.compareTo(f1.fileName);
            } else {
                return f1.fileName.compareTo(f2.fileName);
            }
        }
    }

}
