/*
 * Runs the photo list's bulk actions for a PhotoListActivity: sorting its adapter data, sharing,
 * deleting, moving and copying selected FileInfo entries. Each action opens a MaterialDialog, and
 * that dialog's button or item listener does the work. File work runs on a ThreadUtils thread,
 * adapter changes are sent back to the UI thread, and a FileChangeBean of type PHOTO is posted on
 * RxBus once the batch loop ends. Sorting uses one sortByDesc flag that the three inner
 * comparators read at compare time.
 */
package com.jalvonex.universaltools.filemanager.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.FileChangeBean;
import com.jalvonex.universaltools.bean.FileInfo;
import com.jalvonex.universaltools.bean.FolderInfo;
import com.jalvonex.universaltools.filemanager.FileType;
import com.jalvonex.universaltools.provider.ShareFileProvider;
import com.jalvonex.universaltools.ui.activity.PhotoListActivity;
import com.jalvonex.universaltools.ui.adapter.CopyDialogAdapter;
import com.jalvonex.universaltools.ui.adapter.PhotoListAdapter;
import com.jalvonex.universaltools.ui.widget.dialog.MaterialDialog;
import com.jalvonex.universaltools.utils.FileUtils;
import com.jalvonex.universaltools.utils.MediaStoreUtils;
import com.jalvonex.universaltools.utils.PhotoUtils;
import com.jalvonex.universaltools.utils.ThreadUtils;
import com.jalvonex.universaltools.utils.ToastUtils;
import com.threshold.rxbus2.RxBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoOperationHelp implements View.OnClickListener {

    /**
     * Every dialog, string lookup and adapter call goes through this activity; onClick returns
     * early when it is null.
     */
    public PhotoListActivity activity;
    private MaterialDialog mSortDialog;
    private MaterialDialog mDeleteDialog;
    private MaterialDialog mMoveDialog;
    private MaterialDialog mCopyDialog;
    /**
     * Starts true and is flipped before every sort, so the first tap sorts ascending. One flag
     * serves all three keys, so taps alternate direction even across keys, e.g. time then name
     * gives oldest first, then Z to A.
     */
    private boolean sortByDesc = true;

    public PhotoOperationHelp(PhotoListActivity context) {
        activity = context;
    }

    /**
     * Builds a new dialog on each call. The three option views route to onClick on this object,
     * and the sure button only closes the dialog, because each tap has already sorted.
     */
    public void showSortDialog() {
        mSortDialog = new MaterialDialog(activity);
        mSortDialog.setTitle(R.string.sort);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_sort_dialog, null, false);
        mSortDialog.setContentView(view);
        TextView tvTime = view.findViewById(R.id.timesort);
        TextView tvName = view.findViewById(R.id.namesort);
        TextView tvSize = view.findViewById(R.id.sizesort);
        tvTime.setOnClickListener(this);
        tvName.setOnClickListener(this);
        tvSize.setOnClickListener(this);
        mSortDialog.setPositiveButton(R.string.sure, v -> mSortDialog.dismiss());
        mSortDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Returns before touching the flag when there is no adapter or no data, so tapping on an
        // empty list does not flip the direction.
        if (activity == null || activity.mPhotoListAdapter == null) return;
        PhotoListAdapter adapter = activity.mPhotoListAdapter;
        List<FileInfo> fileInfos = adapter.getData();
        if (fileInfos == null || fileInfos.isEmpty()) return;
        switch (v.getId()) {
            case R.id.timesort:
                sortByDesc = !sortByDesc;
                // Collections.sort is stable, so entries with equal timestamps keep their current
                // relative order.
                Collections.sort(fileInfos, new FileTimeComparator());
                adapter.notifyDataSetChanged();
                break;
            case R.id.namesort:
                sortByDesc = !sortByDesc;
                Collections.sort(fileInfos, new FileNameComparator());
                adapter.notifyDataSetChanged();
                break;
            case R.id.sizesort:
                sortByDesc = !sortByDesc;
                Collections.sort(fileInfos, new FileSizeComparator());
                adapter.notifyDataSetChanged();
                break;
            default:
                break;

        }
    }

    /**
     * Shares the given files through the system chooser; a null or empty list returns before any
     * Intent is built, which keeps imageUris.get(0) below from failing.
     */
    public void senePhoto(Context context, List<FileInfo> fileInfos) {
        if (fileInfos == null || fileInfos.isEmpty()) return;
        ArrayList<Uri> imageUris = new ArrayList<>();
        for (FileInfo fileInfo : fileInfos) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUris.add(ShareFileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".mFileprovider", new File(fileInfo.filePath)));
            } else {
                imageUris.add(Uri.fromFile(new File(fileInfo.filePath)));
            }
        }
        Intent shareIntent;
        // Two or more files use ACTION_SEND_MULTIPLE with a Uri list; exactly one file uses
        // ACTION_SEND with a single Uri extra.
        if (imageUris.size() > 1) {
            shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("image/*");
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        } else {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
        }
        // The receiving app needs a read grant for content URIs; setFlags replaces any flags set
        // earlier on this Intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_to)));

    }


    /**
     * Asks before deleting. On confirm, the editor state is cleared first, and the worker thread
     * then reads the list captured here.
     */
    public void showDeleteDialog(List<FileInfo> fileInfos) {
        mDeleteDialog = new MaterialDialog(activity);
        mDeleteDialog.setTitle(R.string.delete);
        mDeleteDialog.setMessage(activity.getString(R.string.delete_photo_notice));
        mDeleteDialog.setNegativeButton(R.string.cancle, v -> mDeleteDialog.dismiss());
        mDeleteDialog.setPositiveButton(R.string.sure, v -> {
            mDeleteDialog.dismiss();
            activity.removeEditorStatus();
            ThreadUtils.startThread(() -> {
                for (FileInfo fileInfo : fileInfos) {
                    MediaStoreUtils.deletePhoto(activity, fileInfo.filePath);
                }
                // removeData changes the adapter, so it is posted to the UI thread, and only after
                // every delete call in the loop has returned.
                activity.runOnUiThread(() -> activity.mPhotoListAdapter.removeData(fileInfos));
                // Posted once per batch from the worker thread, not once per file.
                RxBus.getDefault().post(new FileChangeBean(FileType.PHOTO));
            });
        });
        mDeleteDialog.show();
    }

    /**
     * Offers the activity's categoryList as targets; tapping one copies each selected file there
     * and then deletes the source.
     */
    public void showMoveDialog(List<FileInfo> fileInfos) {
        mMoveDialog = new MaterialDialog(activity);
        mMoveDialog.setTitle(R.string.move_to);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_copy_dialog, null, false);
        mMoveDialog.setContentView(view);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        CopyDialogAdapter adapter = new CopyDialogAdapter(R.layout.item_copy_dialog, activity.categoryList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter.setOnItemClickListener((a, v, position) -> {
            mMoveDialog.dismiss();
            activity.removeEditorStatus();
            FolderInfo category = (FolderInfo) a.getItem(position);
            ToastUtils.showShort(activity, activity.getString(R.string.move_to_target, category.path));
            ThreadUtils.startThread(() -> {
                for (FileInfo fileInfo : fileInfos) {
                    // The target keeps the source file name, e.g. path "/x/Pics" and name "a.jpg"
                    // give "/x/Pics/a.jpg".
                    String newFilePath = category.path + "/" + fileInfo.fileName;
                    String resultPath = FileUtils.copyFile(fileInfo.filePath, newFilePath);
                    // The copy is registered with the media index before its source is deleted;
                    // a source that could not be copied stays.
                    PhotoUtils.RefreshPhoto(activity, resultPath);
                    if (resultPath != null) MediaStoreUtils.deletePhoto(activity, fileInfo.filePath);
                }
                RxBus.getDefault().post(new FileChangeBean(FileType.PHOTO));
            });
            // Rows are removed right after the worker thread starts, without waiting for the
            // copies to finish.
            activity.runOnUiThread(() -> activity.mPhotoListAdapter.removeData(fileInfos));
        });
        mMoveDialog.setNegativeButton(R.string.cancle, v -> mMoveDialog.dismiss());
        mMoveDialog.show();
    }

    /**
     * Follows the same flow as showMoveDialog but deletes no sources, so the photo list itself is
     * left unchanged.
     */
    public void showCopyDialog(List<FileInfo> fileInfos) {
        mCopyDialog = new MaterialDialog(activity);
        mCopyDialog.setTitle(R.string.copy_to);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_copy_dialog, null, false);
        mCopyDialog.setContentView(view);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        CopyDialogAdapter adapter = new CopyDialogAdapter(R.layout.item_copy_dialog, activity.categoryList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter.setOnItemClickListener((a, v, position) -> {
            mCopyDialog.dismiss();
            activity.removeEditorStatus();
            FolderInfo category = (FolderInfo) a.getItem(position);
            ToastUtils.showShort(activity, activity.getString(R.string.copy_to_target, category.path));
            ThreadUtils.startThread(() -> {
                for (FileInfo fileInfo : fileInfos) {
                    String newFilePath = category.path + "/" + fileInfo.fileName;
                    String resultPath = FileUtils.copyFile(fileInfo.filePath, newFilePath);
                    PhotoUtils.RefreshPhoto(activity, resultPath);
                }
                RxBus.getDefault().post(new FileChangeBean(FileType.PHOTO));
            });
        });
        mCopyDialog.setNegativeButton(R.string.cancle, v -> mCopyDialog.dismiss());
        mCopyDialog.show();
    }

    /**
     * Inner rather than static, so compare reads the outer sortByDesc at sort time. Descending
     * swaps the arguments: comparing "a.jpg" with "b.jpg" returns "b".compareTo("a") > 0, so b.jpg
     * comes first. String.compareTo is case-sensitive, so uppercase names come before lowercase
     * ones in ascending order.
     */
    class FileNameComparator implements Comparator<FileInfo> {

        public int compare(FileInfo fileInfo, FileInfo fileInfo2) {
            if (sortByDesc) {
                return fileInfo2.fileName.compareTo(fileInfo.fileName);
            } else {
                return fileInfo.fileName.compareTo(fileInfo2.fileName);
            }
        }
    }

    /**
     * Long.compare gives the sign without the overflow that subtracting two lastModified values
     * could cause.
     */
    class FileTimeComparator implements Comparator<FileInfo> {

        public int compare(FileInfo fileInfo, FileInfo fileInfo2) {
            if (sortByDesc) {
                return Long.compare(fileInfo2.lastModified, fileInfo.lastModified);
            } else {
                return Long.compare(fileInfo.lastModified, fileInfo2.lastModified);
            }
        }
    }

    /**
     * Uses the same scheme on fileSize, e.g. descending puts a 5000-byte file before a 300-byte
     * one.
     */
    class FileSizeComparator implements Comparator<FileInfo> {

        public int compare(FileInfo fileInfo, FileInfo fileInfo2) {
            if (sortByDesc) {
                return Long.compare(fileInfo2.fileSize, fileInfo.fileSize);
            } else {
                return Long.compare(fileInfo.fileSize, fileInfo2.fileSize);
            }

        }
    }
}
