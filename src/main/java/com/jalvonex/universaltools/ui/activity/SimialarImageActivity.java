/*
 * Scans for groups of similar images, shows them in an expandable grid, and deletes the images the
 * user checks. initView creates a SimilarImageHelp and starts the scan with this activity as the
 * JunkSimUtil.Callback. onSearchingPath shows the path being scanned, and onFinish builds the grid
 * adapter from the result held by the JunkSimUtil instance. The delete button collects checked
 * items from every group and asks for confirmation; confirming deletes each file through
 * MediaStoreUtils and removes it from the adapter. The adapter exists only after onFinish, so
 * before that, pressing delete and tapping grid items do nothing.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.similarimage.simpic.BitmapBO;
import com.jalvonex.universaltools.similarimage.simpic.JunkSimUtil;
import com.jalvonex.universaltools.similarimage.simpic.SimilarImageHelp;
import com.jalvonex.universaltools.similarimage.simpic.SimilarPicBO;
import com.jalvonex.universaltools.ui.widget.dialog.MaterialDialog;
import com.jalvonex.universaltools.ui.widget.expandablegridview.ExpandableGridView;
import com.jalvonex.universaltools.ui.widget.expandablegridview.OnGridItemClickListener;
import com.jalvonex.universaltools.ui.widget.expandablegridview.SimpleExpandableGridAdapter;
import com.jalvonex.universaltools.utils.MediaStoreUtils;
import com.jalvonex.universaltools.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimialarImageActivity extends BaseActivity implements JunkSimUtil.Callback {
    @BindView(R.id.toolbar)
    Toolbar                        mToolbar;
    @BindView(R.id.path)
    TextView                       mPath;
    @BindView(R.id.delete)
    TextView                       mDelete;
    @BindView(R.id.expandablegridview)
    ExpandableGridView             mExpandableGridView;
    /**
     * Rebuilt each time showDeleteDialog runs with a non-empty list.
     */
    private MaterialDialog         mDeleteDialog;
    private SimilarImageHelp       similarImageHelp;
    /**
     * Null until onFinish receives a non-null result list.
     */
    private SimpleExpandableGridAdapter expandableGridAdapter;
    @BindView(R.id.emptyview)
    RelativeLayout                 mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void startSimialarImageActivity(Context context) {
        Intent intent = new Intent(context, SimialarImageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.clean_lick_image);
        mToolbar.setNavigationOnClickListener(view -> finish());
        similarImageHelp = new SimilarImageHelp(this);
        // With the activity as the callback, scan progress comes back through onSearchingPath,
        // onUpdate and onFinish.
        similarImageHelp.startScanSimialarImage(this);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_alick_image;
    }

    class OnGridItemClickListenerImpl implements OnGridItemClickListener {

        @Override
        public void onGridItemClick(View view, int gridGroupPosition, int gridChildPosition) {
            // The group position picks the similar-image group. The child position becomes the
            // viewer's start index, and the paths keep the group's order, so the pager opens on
            // the tapped picture.
            SimilarPicBO group = expandableGridAdapter.getGridGroupData(gridGroupPosition);
            if (group != null && group.getSamePics() != null) {
                List<BitmapBO> bitmapList = group.getSamePics();
                List<String> list = new ArrayList<>();
                for (BitmapBO bitmap : bitmapList) {
                    list.add(bitmap.getFilePath());
                }
                ShowBigImageActivity.startShowBigImageActivity(SimialarImageActivity.this, list, gridChildPosition);
            }
        }
    }

    public void showDeleteDialog(final List<BitmapBO> boList) {
        // A null list and an empty list are treated the same and only show a toast asking the user
        // to select pictures.
        if (boList == null || boList.isEmpty()) {
            ToastUtils.showLong(this, R.string.select_delete_pic);
        } else {
            mDeleteDialog = new MaterialDialog(this);
            mDeleteDialog.setTitle(R.string.delete_same_image);
            // The count is inserted as a string, so three checked items put "3" into the message.
            mDeleteDialog.setMessage(getString(R.string.delete_select_image, "" + boList.size()));
            // The delete action is attached to the negative button, and cancel to the positive
            // one.
            mDeleteDialog.setNegativeButton(R.string.sure, view -> {
                mDeleteDialog.dismiss();
                // Each file is deleted and removed from the adapter one at a time. The grid is
                // refreshed once after the loop, and the empty view is then updated from whatever
                // groups the adapter still holds.
                Iterator<BitmapBO> iterator = boList.iterator();
                while (iterator.hasNext()) {
                    BitmapBO bmp = iterator.next();
                    MediaStoreUtils.deletePhoto(this, bmp.getFilePath());
                    expandableGridAdapter.removeChildItem(bmp);
                }
                expandableGridAdapter.notifyDataSetChanged();
                setEmptyView(expandableGridAdapter.getDatas());
            });
            mDeleteDialog.setPositiveButton(R.string.cancle, v -> mDeleteDialog.dismiss());
            mDeleteDialog.show();
        }
    }

    @OnClick({R.id.delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete:
                List<BitmapBO> boList = null;
                // Before the scan has produced an adapter, pressing delete does nothing at all.
                if (expandableGridAdapter != null) {
                    boList = new ArrayList<>();
                    List<SimilarPicBO> list = expandableGridAdapter.getDatas();
                    if (list != null && !list.isEmpty()) {
                        for (SimilarPicBO bo : list) {
                            for (BitmapBO b : bo.getSamePics()) {
                                if (b.isChecked())
                                    boList.add(b);
                            }
                        }
                    }
                    // An empty selection is passed on as null; showDeleteDialog handles both the
                    // same way by showing the toast.
                    if (boList.isEmpty())
                        boList = null;
                    showDeleteDialog(boList);
                }
                break;
        }
    }

    /**
     * Shows the empty view for a null or empty list and hides it otherwise.
     */
    public void setEmptyView(List<SimilarPicBO> list) {
        if (list != null && !list.isEmpty()) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onSearchingPath(String path) {
        // Skips the update when the view is not bound.
        if (mPath != null) {
            mPath.setText(getString(R.string.scan_ing, path));
        }
    }

    @Override
    public void onUpdate(List<SimilarPicBO> boList) {

    }

    @Override
    public void onFinish() {
        if (mPath != null) {
            mPath.setVisibility(View.GONE);
        }
        // The grid is filled only when the search reports that it is finished; otherwise only the
        // path label is hidden.
        if (JunkSimUtil.getInstance(this).isSearchFinish()) {
            List<SimilarPicBO> list = JunkSimUtil.getInstance(this).getSimilarPicBOs();
            if (list != null) {
                // A new adapter is created each time this runs with a list, and the item-click
                // listener is attached to it after the groups are expanded.
                expandableGridAdapter = new SimpleExpandableGridAdapter(this);
                mExpandableGridView.setExpandableGridAdapter(expandableGridAdapter);
                expandableGridAdapter.setDatas(list);
                mExpandableGridView.expandAll();
                mExpandableGridView.setOnGridItemClickListener(new OnGridItemClickListenerImpl());
            }
            // Also runs for a null list, which shows the empty view.
            setEmptyView(list);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the scan helper created in initView.
        if (similarImageHelp != null) {
            similarImageHelp.destroy();
        }
    }
}
