/*
 * Shows a list of six file categories (image, music, video, document, zip, apk), each with a count
 * of matching files, and opens the right list screen when one is tapped. initView builds the list
 * with zero counts, attaches the adapter, then calls getMediaDataInfo. That method counts files on
 * a worker thread and writes the results back into the adapter's entries on the main thread. The
 * entries are matched by position, so the order in getListData must match the indices used there.
 * A change event for photos, music or video runs the same count again.
 */
package com.jalvonex.universaltools.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.FileCategoryBean;
import com.jalvonex.universaltools.bean.FileChangeBean;
import com.jalvonex.universaltools.filemanager.CategoryFileHelp;
import com.jalvonex.universaltools.filemanager.FileType;
import com.jalvonex.universaltools.scanfile.MimeTypes;
import com.jalvonex.universaltools.ui.activity.DocListActivity;
import com.jalvonex.universaltools.ui.activity.ImageCategoryActivity;
import com.jalvonex.universaltools.ui.activity.MusicListActivity;
import com.jalvonex.universaltools.ui.activity.VideoListActivity;
import com.jalvonex.universaltools.ui.adapter.FileManagerAdapter;
import com.jalvonex.universaltools.utils.HandlerUtils;
import com.jalvonex.universaltools.utils.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import java.util.ArrayList;
import java.util.List;

/**
 *  文件管理页面
 *
 */

public class FileManagerFragemt extends BaseFragment {
    /**
     * Keys stored as each entry's categoryType. The click listener switches on these exact strings,
     * so renaming one without updating that switch leaves its entry doing nothing.
     */
    public static final String TYPE_CATEGORY_IMAGE = "type_category_image";
    public static final String TYPE_CATEGORY_MUSIC = "type_category_music";
    public static final String TYPE_CATEGORY_VIDEO = "type_category_video";
    public static final String TYPE_CATEGORY_DOCUMENT = "type_category_document";
    public static final String TYPE_CATEGORY_ZIP = "type_category_zip";
    public static final String TYPE_CATEGORY_APK = "type_category_apk";

    /**
     * Assigned by the ButterKnife binding before initView runs, so it is non-null there.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Built in initView over the list from getListData, and read again by every count refresh.
     */
    private FileManagerAdapter mFileManagerAdapter;
    /**
     * Created in initView; its count methods are called only from the worker thread in
     * getMediaDataInfo.
     */
    private CategoryFileHelp mFileHelp;


    public static FileManagerFragemt newInstance() {
        return new FileManagerFragemt();
    }

    @Override
    public void initView(View view) {
        registerRxBus();
        mFileHelp = new CategoryFileHelp(mContext);
        // The adapter must exist before getMediaDataInfo runs, because the posted update reads its
        // data list.
        mFileManagerAdapter = new FileManagerAdapter(this, R.layout.item_file_manager, getListData());
        mRecyclerView.setAdapter(mFileManagerAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mFileManagerAdapter.setOnItemClickListener(new OnItemClickListenerImpl());
        // The first load runs after the list is shown, so all six rows appear with count 0 until
        // the worker finishes.
        getMediaDataInfo();
    }

    /**
     * Each call runs one full pass: four count queries off the main thread, then one posted update
     * that overwrites all six counts and redraws the list. Repeated calls each post their own
     * update, and the last update to arrive wins.
     */
    public void getMediaDataInfo() {
        ThreadUtils.startThread(() -> {
            final int imageCount = mFileHelp.getImageCount();
            final int musicCount = mFileHelp.getMusicCount();
            final int videoCount = mFileHelp.getVideoCount();
            // The array is read as document, apk, zip in that order, which differs from the row
            // order below. Missing entries count as 0: for {12, 3}, documents get 12, apk gets 3
            // and zip gets 0. A null array gives 0 for all three.
            int[] doc = mFileHelp.getDocumentCount();
            final int documentCount = (doc != null && doc.length > 0) ? doc[0] : 0;
            final int apkCount = (doc != null && doc.length >= 2) ? doc[1] : 0;
            final int zipCount = (doc != null && doc.length >= 3) ? doc[2] : 0;
            // The counts are final locals, so the main-thread block reads values that are fixed
            // once the worker has computed them.
            HandlerUtils.post(() -> {
                // 填充数据
                // 更新UI需要在主线程中进行
                List<FileCategoryBean> categories = mFileManagerAdapter.getData();
                // The fixed indices rely on the row order in getListData: 0 image, 1 music, 2
                // video, 3 document, 4 zip, 5 apk.
                categories.get(0).count = imageCount;
                categories.get(1).count = musicCount;
                categories.get(2).count = videoCount;
                categories.get(3).count = documentCount;
                categories.get(4).count = zipCount;
                categories.get(5).count = apkCount;
                mFileManagerAdapter.notifyDataSetChanged();
            });

        });
    }

    /**
     * Delivered on the main thread. Only PHOTO, MUSIC and VIDEO changes start a recount, and that
     * recount refreshes all six rows. Other types and a null bean are ignored.
     */
    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void refreshImageList(FileChangeBean bean) {
        if (bean != null) {
            switch (bean.type) {
                case PHOTO:
                case MUSIC:
                case VIDEO:
                    getMediaDataInfo();
                    break;
            }
        }
    }

    /**
     * Sets the row order that getMediaDataInfo's indices depend on. Every row starts at count 0,
     * and each icon comes from a sample extension for its category.
     */
    private List<FileCategoryBean> getListData() {
        List<FileCategoryBean> list = new ArrayList<>();
        list.add(new FileCategoryBean(TYPE_CATEGORY_IMAGE, getString(R.string.image), MimeTypes.getIconForExt("jpg"), 0));
        list.add(new FileCategoryBean(TYPE_CATEGORY_MUSIC, getString(R.string.music), MimeTypes.getIconForExt("mp3"), 0));
        list.add(new FileCategoryBean(TYPE_CATEGORY_VIDEO, getString(R.string.video), MimeTypes.getIconForExt("mp4"), 0));
        list.add(new FileCategoryBean(TYPE_CATEGORY_DOCUMENT, getString(R.string.document), MimeTypes.getIconForExt("doc"), 0));
        list.add(new FileCategoryBean(TYPE_CATEGORY_ZIP, getString(R.string.zip), MimeTypes.getIconForExt("zip"), 0));
        list.add(new FileCategoryBean(TYPE_CATEGORY_APK, getString(R.string.apk), MimeTypes.getIconForExt("apk"), 0));
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_file_manager;
    }

    /**
     * Maps a row's categoryType to a screen. Document, zip and apk all open DocListActivity and
     * differ only in the FileType passed.
     */
    public class OnItemClickListenerImpl implements BaseQuickAdapter.OnItemClickListener {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // A null item is skipped, so a click with no backing entry does nothing.
            FileCategoryBean bean = (FileCategoryBean) adapter.getItem(position);
            if (bean != null) {
                switch (bean.categoryType) {
                    case TYPE_CATEGORY_IMAGE:
                        ImageCategoryActivity.startImageCategoryActivity(mContext);
                        break;
                    case TYPE_CATEGORY_MUSIC:
                        MusicListActivity.startMusicListActivity(mContext);
                        break;
                    case TYPE_CATEGORY_VIDEO:
                        VideoListActivity.startVideoListActivity(mContext);
                        break;
                    case TYPE_CATEGORY_DOCUMENT:
                        DocListActivity.startDocListActivity(mContext, FileType.DOC);
                        break;
                    case TYPE_CATEGORY_ZIP:
                        DocListActivity.startDocListActivity(mContext, FileType.ZIP);
                        break;
                    case TYPE_CATEGORY_APK:
                        DocListActivity.startDocListActivity(mContext, FileType.APK);
                        break;
                }
            }
        }
    }
}
