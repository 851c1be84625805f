/*
 * Backs the file list screen's copy or move, delete, sort and share actions. showCopyDialog picks
 * a storage root, either directly when there is one storage or through a chooser, then opens a
 * folder browser. In the browser, tapping a folder opens it, back goes to the parent, and the
 * scroll position is remembered per folder. Paste copies the checked files of FileListActivity's
 * adapter on a worker thread and deletes the sources for a move. listFiles builds name-sorted
 * lists with folders first, and the sortByDesc flag, toggled by sort, sets the direction for every
 * FileNameComparator. Paste and delete cast mContext to FileListActivity.
 */
package com.jalvonex.universaltools.filemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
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
import com.jalvonex.universaltools.bean.PositionBean;
import com.jalvonex.universaltools.bean.SDCardInfo;
import com.jalvonex.universaltools.filemanager.music.MusicHelp;
import com.jalvonex.universaltools.provider.ShareFileProvider;
import com.jalvonex.universaltools.scanfile.MimeTypes;
import com.jalvonex.universaltools.ui.activity.FileListActivity;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileManager implements View.OnClickListener {
    private MaterialDialog mDeleteDialog;
    /**
     * Flipped by each sort call and read by every comparison, so it also changes the order that
     * listFiles produces.
     */
    private boolean sortByDesc = false;
    private Context mContext;
    /**
     * Folder shown in the copy browser; it is also the paste target and the key used to restore
     * scroll positions.
     */
    private File mDirectory;
    /**
     * Maps a folder's absolute path to its first visible item and that item's offset; saved when
     * opening a child folder, restored when the folder is shown again, and cleared for each new
     * dialog.
     */
    private Map <String, PositionBean> mPositions = new HashMap <> ();
    /**
     * Parent of the folder shown; null at the filesystem root, where back closes the dialog.
     */
    private File mParent;
    private AlertDialog mCopyDialog;

    /**
     * Layout manager of the latest copy dialog, used by getPositionBean and setList.
     */
    private LinearLayoutManager manager;

    public FileManager (Context context) {
        this.mContext = context;
    }

    /**
     * 复制到文件夹弹窗
     */
    public void showCopyDialog (int type) {
        String innerPath = SDCardUtils.getExternalStorageDirectory ();
        String sdcardPath = SDCardUtils.getSecondStorageDirectory (mContext);
        SDCardInfo sdcardInfo = null;
        if (TextUtils.isEmpty (sdcardPath)) {
            sdcardInfo = null;
        } else {
            sdcardInfo = RomUtils.getSizeInfo (new File (sdcardPath));
        }

        // With no second storage, or one whose size is unknown or zero, the chooser is skipped and
        // the primary external storage is browsed.
        if (sdcardInfo == null || sdcardInfo.totalSize <= 0) {
            //一个存儲設備
            mDirectory = Environment.getExternalStorageDirectory ();
            showCopyDialog (mDirectory, type);
            return;
        }

        MaterialDialog dialog = new MaterialDialog (mContext);
        dialog.setTitle (R.string.copy_to);
        View view = LayoutInflater.from (mContext).inflate (R.layout.dialog_local_file, null, false);
        dialog.setContentView (view);
        CardView inner = view.findViewById (R.id.inner);
        CardView sdcard = view.findViewById (R.id.sdcard);
        // Each choice sets mDirectory before the browser opens, because setList reads mDirectory
        // to restore a saved position.
        inner.setOnClickListener (v -> {
            dialog.dismiss ();
            mDirectory = new File (innerPath);
            showCopyDialog (mDirectory, type);
        });
        sdcard.setOnClickListener (v -> {
            dialog.dismiss ();
            mDirectory = new File (sdcardPath);
            showCopyDialog (mDirectory, type);
        });
        dialog.setNegativeButton (R.string.cancle, v -> {
            dialog.dismiss ();
        });
        dialog.show ();
    }

    private void showCopyDialog (File rootFile, int type) {
        // Navigation state is reset so that a new dialog does not reuse positions or a parent from
        // an earlier one.
        mPositions.clear ();
        mParent = null;
        final AlertDialog.Builder builder = new AlertDialog.Builder (mContext);
        View view = LayoutInflater.from (mContext).inflate (R.layout.layout_music_copy_dialog, null, false);
        builder.setView (view);
        TextView path = view.findViewById (R.id.path);
        view.findViewById (R.id.sort).setOnClickListener (this);
        RecyclerView recyclerView = view.findViewById (R.id.recyclerView);
        // Created with no data; setList fills it after the dialog is shown.
        CopyMusicDialogAdapter adapter = new CopyMusicDialogAdapter (R.layout.item_music_copy_dialog, null);
        recyclerView.setAdapter (adapter);
        manager = new LinearLayoutManager (mContext);
        recyclerView.setLayoutManager (manager);
        view.findViewById (R.id.back).setOnClickListener (v -> {
            if (mParent == null) {
                mCopyDialog.dismiss ();
                return;
            }
            // mDirectory is updated before setList, since setList looks up the saved position for
            // mDirectory.
            mDirectory = mParent;
            setList (mDirectory, path, adapter, recyclerView);
        });

        builder.setNegativeButton (R.string.cancle, (dialogInterface, i) -> {
            mCopyDialog.dismiss ();
        });

        adapter.setOnItemClickListener ((baseQuickAdapter, itemView, position) -> {
            File file = (File) baseQuickAdapter.getItem (position);
            if (file.isDirectory ()) {
                // The scroll position is saved under the folder being left; taps on plain files
                // are ignored.
                mPositions.put (mDirectory.getAbsolutePath (), getPositionBean ());
                mDirectory = file;
                setList (mDirectory, path, adapter, recyclerView);
            }
        });

        builder.setPositiveButton (R.string.paste, (dialogInterface, i) -> {
            mCopyDialog.dismiss ();
            if (mDirectory == null || !mDirectory.exists ()) return;
            // Paste requires the dialog's context to be a FileListActivity.
            FileListActivity activity = (FileListActivity) mContext;
            List <FileBean> copyInfos = activity.mFileListAdapter.getCheckedList ();
            if (copyInfos == null || copyInfos.isEmpty ()) return;
            activity.setLongClickStatus (false);
            activity.setCheckCount ();
            ToastUtils.showShort (mContext, mContext.getString (R.string.file_copy_to_target, mDirectory.getAbsolutePath ()));
            // The folder chosen now: browsing in a later dialog does not move the files still to come.
            File directory = mDirectory;
            ThreadUtils.startThread (() -> {
                for (FileBean bean : copyInfos) {
                    // Example: folder /sdcard/Music and file a.mp3 give /sdcard/Music/a.mp3.
                    String newPath = directory + "/" +bean.fileName;
                    String resultPath = FileUtils.copyFile (bean.path, newPath);
                    // TYPE_MOVE：剪切，复制成功后删除源文件; a folder pasted into itself stays, as its copy
                    // lies inside it.
                    if (type == MusicHelp.TYPE_MOVE && resultPath != null && !resultPath.startsWith (bean.path + "/"))
                        MediaStoreUtils.deleteDoc (mContext, bean.path);
                    // The media store is told about each result path so the copy shows up in media
                    // queries.
                    MediaStoreUtils.updateMediaStore (mContext, resultPath);
                }
                // Posted once from the worker thread after the whole batch.
                RxBus.getDefault ().post (new FileChangeBean (FileType.VIDEO));
            });
            // For a move, rows leave the list right away on the UI thread while copying goes on in
            // the background.
            if (type == MusicHelp.TYPE_MOVE)
                activity.mFileListAdapter.removeData (copyInfos);
        });
        mCopyDialog = builder.create ();
        mCopyDialog.show ();
        // Loads the root folder after show; this also sets mParent for the back button.
        setList (rootFile, path, adapter, recyclerView);
    }

    public PositionBean getPositionBean () {
        // Uses the first attached child, so restoring later puts the same item at the same pixel
        // offset. Example: position 12 with top -30 is restored by scrollToPositionWithOffset(12,
        // -30).
        View topView = manager.getChildAt (0);
        //获取与该view的顶部的偏移量
        int offset = topView.getTop ();
        //得到该View的数组位置
        int position = manager.getPosition (topView);
        return new PositionBean (position, offset);
    }


    public void setList (File file, TextView path, CopyMusicDialogAdapter adapter, RecyclerView recyclerView) {
        // The parent is recorded here, so every navigation step also updates what back returns to.
        mParent = file.getParentFile ();
        path.setText (file.getAbsolutePath ());
        List <FileBean> list = listFiles (file);
        List <File> fileList = new ArrayList <> ();
        for (FileBean f : list) {
            fileList.add (f.file);
        }
        // The adapter holds only File objects, in listFiles order: folders first, then files.
        adapter.setNewData (fileList);
        String absolutePath = mDirectory.getAbsolutePath ();
        if (mPositions.containsKey (absolutePath)) {
            PositionBean bean = mPositions.get (absolutePath);
            manager.scrollToPositionWithOffset (bean.position, bean.offset);
        }
    }

    /**
     * 刪除確認彈出框
     */
    public void showDeleteDialog (List <FileBean> list) {
        // A new dialog is built on each call and replaces the previous one in the field.
        mDeleteDialog = new MaterialDialog (mContext);
        mDeleteDialog.setTitle (R.string.delete);
        mDeleteDialog.setMessage (mContext.getString (R.string.delete_doc_notice));
        mDeleteDialog.setNegativeButton (R.string.cancle, v -> {
            mDeleteDialog.dismiss ();
        });
        mDeleteDialog.setPositiveButton (R.string.sure, v -> {
            mDeleteDialog.dismiss ();
            FileListActivity activity = (FileListActivity) mContext;
            activity.setLongClickStatus (false);
            activity.setCheckCount ();
            // Each path is deleted through MediaStoreUtils on a worker thread, and the rows are
            // then removed on the UI thread.
            ThreadUtils.startThread (() -> {
                for (FileBean bean : list) {
                    MediaStoreUtils.deleteVideo (activity, bean.path);
                }
                activity.runOnUiThread (() -> activity.mFileListAdapter.removeData (list));
            });
            activity.mFileListAdapter.removeData (list);
        });
        mDeleteDialog.show ();
    }

    /**
     * 排序
     */
    public void sort (List <FileBean> list) {
        // A null or empty list returns without flipping the direction.
        if (list == null || list.isEmpty ()) return;
        // The flag is flipped before sorting, and it starts false, so the first call sorts
        // descending. Example: b, a, c becomes c, b, a; the next call gives a, b, c.
        sortByDesc = !sortByDesc;
        Collections.sort (list, new FileNameComparator ());
    }

    /**
     * 分享文档
     */
    public void sendFile (Context context, List <FileBean> fileInfos) {
        if (fileInfos == null || fileInfos.isEmpty ()) return;
        ArrayList <Uri> uriList = new ArrayList <> ();
        for (FileBean info : fileInfos) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N on, a content URI is built with the authority of the package name
                // plus ".mFileprovider", which must match the provider's declared authority; older
                // versions share file URIs.
                uriList.add (ShareFileProvider.getUriForFile (context, context.getApplicationContext ().getPackageName () + ".mFileprovider", new File (info.path)));
            } else {
                uriList.add (Uri.fromFile (new File (info.path)));
            }
        }
        Intent intent = new Intent (Intent.ACTION_SEND_MULTIPLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the receiving app read the content URIs.
            intent.setFlags (Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The first file's MIME type is used for the whole share.
        String mimeType = OpenFileUtil.getMimeType (fileInfos.get (0).path);
        intent.setType (mimeType);
        intent.putParcelableArrayListExtra (Intent.EXTRA_STREAM, uriList);
        context.startActivity (Intent.createChooser (intent, context.getString (R.string.share_to)));
    }

    /**
     * @param director 需要遍历的文件夹
     * @return 遍历文件夹后返回的结果
     */
    public List <FileBean> listFiles (File director) {
        // Returns null for a null or missing folder; otherwise folders come first, then files,
        // each group sorted by name in the current sortByDesc direction.
        if (director == null || !director.exists ()) return null;
        List <FileBean> list = new ArrayList <> ();
        File[] dirs = director.listFiles (file -> file.isDirectory ());
        if (dirs != null && dirs.length > 0) {
            for (File f : dirs) {
                FileBean bean = new FileBean ();
                bean.isDirectory = true;
                bean.file = f;
                bean.fileName = f.getName ();
                bean.path = f.getAbsolutePath ();
                String[] childs = f.list ();
                // File.list() returns null for an unreadable folder, which is counted as 0
                // children.
                bean.childCount = childs != null ? childs.length : 0;
                bean.icon = R.drawable.icon_file_doc;
                bean.time = f.lastModified ();
                bean.size = f.length ();
                list.add (bean);
            }
            Collections.sort (list, new FileNameComparator ());
        }
        List <FileBean> fileList = new ArrayList <> ();
        File[] files = director.listFiles (file -> !file.isDirectory ());
        if (files != null && files.length > 0) {
            for (File f : files) {
                FileBean bean = new FileBean ();
                bean.isDirectory = false;
                bean.file = f;
                bean.fileName = f.getName ();
                bean.path = f.getAbsolutePath ();
                bean.icon = MimeTypes.getIconForExt (FileUtils.getExtension (bean.fileName));
                // An extension with no known icon gives 0, which is replaced by the generic
                // unknown-file icon.
                if (bean.icon == 0) {
                    bean.icon = R.drawable.icon_file_unkown;
                }
                bean.time = f.lastModified ();
                bean.size = f.length ();
                fileList.add (bean);
            }
            Collections.sort (fileList, new FileNameComparator ());
            list.addAll (fileList);
        }
        return list;
    }

    @Override
    public void onClick (View view) {

    }

    class FileNameComparator implements Comparator <FileBean> {

        @Override
        public int compare (FileBean file1, FileBean file2) {
            // String.compareTo is case-sensitive, so "B" sorts before "a"; sortByDesc is read on
            // every comparison.
            return sortByDesc ? file2.fileName.compareTo (file1.fileName) : file1.fileName.compareTo (file2.fileName);
        }
    }

}
