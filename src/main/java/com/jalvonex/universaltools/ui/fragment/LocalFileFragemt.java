/*
 * Shows two storage cards with total and free space, and opens a file list at a card's root path
 * when it is tapped. initView reads the primary storage path and size and looks for a second
 * storage directory. The second card is shown only if that directory reports a positive total
 * size. Its path is saved only in that case, so onClick passes whatever initView stored.
 */
package com.jalvonex.universaltools.ui.fragment;

import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.SDCardInfo;
import com.jalvonex.universaltools.ui.activity.FileListActivity;
import com.jalvonex.universaltools.utils.FileUtils;
import com.jalvonex.universaltools.utils.RomUtils;
import com.jalvonex.universaltools.utils.SDCardUtils;

import java.io.File;

/**
 * 本地文件
 *
 */

public class LocalFileFragemt extends BaseFragment {


    /**
     * These views are bound by LocalFileFragemt_ViewBinding, which also sends clicks on both cards
     * to onClick.
     */
    @BindView(R.id.inner)
    CardView innerSpace;
    @BindView(R.id.sdcard)
    CardView sdCard;
    @BindView(R.id.describe1)
    TextView innerSize;
    @BindView(R.id.describe2)
    TextView sdcardSize;

    /**
     * Set in initView and passed to FileListActivity when the inner card is tapped.
     */
    private String innerSpacePath = null;// 内存空间路径
    /**
     * Stays null unless the second storage passes the size check in initView.
     */
    private String sdcardSpacePath = null; // sdCard空间路径

    public static LocalFileFragemt newInstance() {
        return new LocalFileFragemt();
    }

    @Override
    public void initView(View view) {
        // 获取内部存储空间大小
        innerSpacePath = SDCardUtils.getExternalStorageDirectory();
        // The inner size comes from RomUtils.getSDCardInfo, not from innerSpacePath. If it returns
        // null, the size text is left as it is.
        SDCardInfo innerInfo = RomUtils.getSDCardInfo();
        // 文件外部存储空间大小
        String sdcardPath = SDCardUtils.getSecondStorageDirectory(mContext);
        SDCardInfo sdcardInfo = null;
        // An empty or null path skips the size query, which leaves sdcardInfo null and hides the
        // card below.
        if (!TextUtils.isEmpty(sdcardPath)) {
            sdcardInfo = RomUtils.getSizeInfo(new File(sdcardPath));
        }
        if (innerInfo != null) {
            innerSize.setText(getString(R.string.space_info,
                    FileUtils.formatFileSize(mContext, innerInfo.totalSize),
                    FileUtils.formatFileSize(mContext, innerInfo.availableSize)));
        }
        // A total of 0 counts the same as no card. The path is stored only here, so the hidden
        // card never carries a path.
        if (sdcardInfo != null && sdcardInfo.totalSize > 0) {
            sdcardSpacePath = sdcardPath;
            sdCard.setVisibility(View.VISIBLE);
            sdcardSize.setText(getString(R.string.space_info,
                    FileUtils.formatFileSize(mContext, sdcardInfo.totalSize),
                    FileUtils.formatFileSize(mContext, sdcardInfo.availableSize)));
        } else {
            sdCard.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.inner, R.id.sdcard})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inner:
                // 跳转到文件列表界面
                FileListActivity.startFileListActivity(mContext, innerSpacePath);
                break;
            case R.id.sdcard:
                // Reached only while the card is visible, which is only after sdcardSpacePath has
                // been set in initView.
                FileListActivity.startFileListActivity(mContext, sdcardSpacePath);
                break;
        }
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
        return R.layout.fragment_local_file;
    }
}
