/*
 * Shows the images of one folder in a four-column grid built on SelectListActivity, and routes the
 * bottom bar's actions on the checked photos to PhotoOperationHelp. The image and folder lists do
 * not travel in the Intent, which carries only the title as the "name" extra. initView reads both
 * lists from the static Constants.fileInfoList and Constants.categoryList, so these must be filled
 * before this screen starts. The adapter gets its own copy of fileInfoList, so removing rows here
 * leaves the shared list as it was.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.FileInfo;
import com.jalvonex.universaltools.bean.FolderInfo;
import com.jalvonex.universaltools.filemanager.image.PhotoOperationHelp;
import com.jalvonex.universaltools.ui.adapter.PhotoListAdapter;
import com.jalvonex.universaltools.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of the folder opened on the image folder screen (handed over in Constants); a photo
 * opens the image viewer.
 */
public class PhotoListActivity extends SelectListActivity<FileInfo> {

    private static final String KEY_NAME = "name";
    private PhotoOperationHelp mPhotoOperationHelp;
    public PhotoListAdapter mPhotoListAdapter;
    /**
     * The same list object as Constants.categoryList at the time of initView, not a copy.
     */
    public List<FolderInfo> categoryList;

    public static void startPhotoListActivity(Context context, String name) {
        Intent intent = new Intent(context, PhotoListActivity.class);
        intent.putExtra(KEY_NAME, name);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        categoryList = Constants.categoryList;
        mPhotoOperationHelp = new PhotoOperationHelp(this);
        mPhotoListAdapter = new PhotoListAdapter(this, R.layout.item_photo_list, new ArrayList<>(Constants.fileInfoList));
        // showList hides the progress bar and, when the copied list is empty, shows
        // can_not_find_file instead of the grid.
        showList(getIntent().getStringExtra(KEY_NAME), mPhotoListAdapter, new GridLayoutManager(this, 4), R.string.can_not_find_file);
    }

    @Override
    protected void openItem(int position) {
        // The viewer gets every path in the adapter's current order, so the grid position is the
        // index into paths. For example, tapping the third cell opens paths.get(2).
        ArrayList<String> paths = new ArrayList<>();
        for (FileInfo info : mPhotoListAdapter.getData()) paths.add(info.filePath);
        ShowBigImageActivity.startShowBigImageActivity(this, paths, position);
    }

    /**
     * setLongClickStatus(false) also unchecks every item, so the setCheckCount that follows drops
     * the count from the title.
     */
    public void removeEditorStatus() {
        setLongClickStatus(false);
        setCheckCount();
    }

    @OnClick({R.id.delete, R.id.send, R.id.copy, R.id.sort, R.id.move})
    public void onClick(View v) {
        // getCheckedList shows the given hint and returns null when nothing is checked, so delete,
        // send, copy and move run only on a non-empty selection. Sort needs no selection.
        List<FileInfo> checked;
        switch (v.getId()) {
            case R.id.delete:
                if ((checked = getCheckedList(R.string.delete_file)) != null) mPhotoOperationHelp.showDeleteDialog(checked);
                break;
            case R.id.send:
                if ((checked = getCheckedList(R.string.send_file)) != null) mPhotoOperationHelp.senePhoto(this, checked);
                break;
            case R.id.sort:
                mPhotoOperationHelp.showSortDialog();
                break;
            case R.id.copy:
                if ((checked = getCheckedList(R.string.select_copy_file)) != null) mPhotoOperationHelp.showCopyDialog(checked);
                break;
            case R.id.move:
                if ((checked = getCheckedList(R.string.select_move_file)) != null) mPhotoOperationHelp.showMoveDialog(checked);
                break;
        }
    }
}
