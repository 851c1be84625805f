/*
 * Lists the device's image folders, found by LocalMediaLoader over MediaStore image entries, and
 * shows a progress bar until a non-empty result arrives. Tapping a folder hands the whole folder
 * list and that folder's images to PhotoListActivity through static fields on Constants, which
 * onDestroy clears. With bus registration on, a FileChangeBean of type PHOTO triggers a fresh
 * load.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.FileChangeBean;
import com.jalvonex.universaltools.bean.FolderInfo;
import com.jalvonex.universaltools.filemanager.FileType;
import com.jalvonex.universaltools.filemanager.image.LocalMediaLoader;
import com.jalvonex.universaltools.ui.adapter.ImageCategoryAdapter;
import com.jalvonex.universaltools.utils.Constants;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.List;

public class ImageCategoryActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.progressbar)
    CircularProgressBar mProgressBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecycleView;
    private List<FolderInfo> categoryList;
    private ImageCategoryAdapter mCategoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRegisterRxBus(true);
        super.onCreate(savedInstanceState);
    }

    public static void startImageCategoryActivity(Context context) {
        Intent intent = new Intent(context, ImageCategoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(getString(R.string.image));
        mToolbar.setNavigationOnClickListener(v -> finish());
        loadImage();
    }


    /**
     * A null or empty result leaves the progress bar and list as they were. Each non-empty result
     * builds a new adapter and layout manager instead of updating the old ones, so a reload after
     * a photo change replaces the list.
     */
    public void loadImage() {
        new LocalMediaLoader(this, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE).
                loadAllImage(folders -> {
                    if (folders != null && !folders.isEmpty()) {
                        mProgressBar.setVisibility(View.GONE);
                        mRecycleView.setVisibility(View.VISIBLE);
                        categoryList = folders;
                        mCategoryAdapter = new ImageCategoryAdapter(R.layout.item_image_category, categoryList);
                        mRecycleView.setAdapter(mCategoryAdapter);
                        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
                        mCategoryAdapter.setOnItemClickListener(new OnItemClickListenerImpl());
                    }
                });
    }

    class OnItemClickListenerImpl implements BaseQuickAdapter.OnItemClickListener {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            FolderInfo info = (FolderInfo) adapter.getItem(position);
            if (info != null) {
                // The lists go through static fields instead of the intent; only the folder name
                // is passed in the call.
                Constants.categoryList = categoryList;
                Constants.fileInfoList = info.images;
                PhotoListActivity.startPhotoListActivity(ImageCategoryActivity.this, info.name);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void refreshImageList(FileChangeBean bean) {
        // Null events and changes of any other file type are ignored.
        if (bean != null && bean.type == FileType.PHOTO) {
            loadImage();
        }
    }


    @Override
    protected int getLayoutView() {
        return R.layout.activity_image_category;
    }

    @OnClick({})
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after the screen is destroyed, so the static fields stop holding the image
        // lists.
        Constants.fileInfoList = null;
        Constants.categoryList = null;
    }
}
