/*
 * Lists the videos returned by VideoHelp.getVideoList and lets the user open one, or select
 * several for delete, send, copy and move, or sort the whole list. initView loads the list once
 * and either shows the empty view or builds the adapter with click and long-click listeners. A
 * long click turns on selection mode (isLongClick), and from then on taps change checks instead of
 * opening files. setCheckCount keeps the toolbar count and the select-all label in step with the
 * adapter's checks. Back leaves selection mode before it closes the screen, and the bottom bar
 * buttons hand the checked items or the full list to VideoHelp.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.VideoBean;
import com.jalvonex.universaltools.filemanager.music.MusicHelp;
import com.jalvonex.universaltools.filemanager.video.VideoHelp;
import com.jalvonex.universaltools.ui.adapter.VideoListAdapter;
import com.jalvonex.universaltools.utils.OpenFileUtil;
import com.jalvonex.universaltools.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.List;

public class VideoListActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.progressbar)
    CircularProgressBar mProgressBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecycleView;
    @BindView(R.id.bottombar)
    LinearLayout mBottombar;
    @BindView(R.id.emptyview)
    RelativeLayout mEmptyView;
    @BindView(R.id.textView)
    TextView mEmptyText;
    @BindView(R.id.selectall)
    TextView mSelectAll;
    private VideoHelp mVideoHelp;
    /**
     * Loaded once in initView and handed to the adapter; later reads go through
     * mVideoListAdapter.getData() instead.
     */
    private List<VideoBean> mVideoList;
    /**
     * Stays null when no videos were found, because the adapter is only built in the non-empty
     * branch of initView.
     */
    public VideoListAdapter mVideoListAdapter;

    /**
     * Selection mode flag: false means a tap opens the video, true means a tap changes its check
     * and the bottom bar is shown.
     */
    private boolean isLongClick = false;
    private boolean checkedAll = false;//当前是否已经全选

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place whenever the base onCreate
        // runs.
        setRegisterRxBus(true);
        super.onCreate(savedInstanceState);

    }

    public static void startVideoListActivity(Context context) {
        Intent intent = new Intent(context, VideoListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mVideoHelp = new VideoHelp(this);
        mToolbar.setTitle(getString(R.string.video));
        mToolbar.setNavigationOnClickListener(v -> finish());
        mVideoList = mVideoHelp.getVideoList();
        // A null result and an empty list are treated alike: the spinner is hidden and the
        // not-found text is shown instead of the list.
        if (mVideoList == null || mVideoList.isEmpty()) {
            mProgressBar.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyText.setText(R.string.can_not_find_video);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mRecycleView.setVisibility(View.VISIBLE);
            mVideoListAdapter = new VideoListAdapter(this, R.layout.item_video_list, mVideoList);
            mRecycleView.setAdapter(mVideoListAdapter);
            mRecycleView.setLayoutManager(new LinearLayoutManager(this));

            mVideoListAdapter.setOnItemClickListener(new OnItemClickListenerImpl());
            mVideoListAdapter.setOnItemLongClickListener(new OnItemLongClickListenerImpl());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    class OnItemClickListenerImpl implements BaseQuickAdapter.OnItemClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // In normal mode the tapped item's path goes to OpenFileUtil; a null item is ignored.
            if (!isLongClick) {
                VideoBean info = (VideoBean) adapter.getItem(position);
                if (info != null)
                    OpenFileUtil.openFile(VideoListActivity.this, info.path);
            } else {
                // In selection mode the position goes to the adapter's checked, then the count and
                // label are refreshed.
                mVideoListAdapter.checked(position);
                setCheckCount();
            }
        }
    }

    /**
     * Counts checked items by walking the adapter's data. For example, with 3 items and 3 checked,
     * the label becomes unselect_all and the title gets " (3)" appended. With 1 of 3 checked, the
     * label is select_all. With none checked, no suffix is added. An empty list gives 0 == 0, so
     * the label reads unselect_all.
     */
    public void setCheckCount() {
        if (mVideoListAdapter == null) return;
        List<VideoBean> list = mVideoListAdapter.getData();
        int checkedCount = 0;
        for (VideoBean info : list) {
            if (info.isChecked) checkedCount++;
        }
        if (checkedCount == mVideoListAdapter.getData().size())
            mSelectAll.setText(R.string.unselect_all);
        else
            mSelectAll.setText(R.string.select_all);
        String suffix = checkedCount == 0 ? "" : " (" + checkedCount + ")";
        mToolbar.setTitle(getString(R.string.video) + suffix);
    }

    class OnItemLongClickListenerImpl implements BaseQuickAdapter.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            setLongClickStatus(true);
            mVideoListAdapter.checked(position);
            setCheckCount();
            // Returning true consumes the long press, so it does not also count as a normal click.
            return true;
        }
    }

    /**
     * Acts only when the mode really changes, so repeated long clicks don't reset the views.
     * Leaving the mode hides the bar and clears every check through setCheckedAll(false).
     */
    public void setLongClickStatus(boolean status) {
        if (isLongClick != status) {
            isLongClick = status;
            if (isLongClick) {
                mBottombar.setVisibility(View.VISIBLE);
                mVideoListAdapter.showCheckbox(true);
                mSelectAll.setVisibility(View.VISIBLE);
                // Provisional label; the long-click handler calls setCheckCount right after, which
                // sets the label from the real count.
                mSelectAll.setText(R.string.unselect_all);
            } else {
                mBottombar.setVisibility(View.GONE);
                mVideoListAdapter.showCheckbox(false);
                mVideoListAdapter.setCheckedAll(false);
                mSelectAll.setVisibility(View.GONE);
                mSelectAll.setText(R.string.select_all);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves selection mode and resets the title; a second one
        // closes the activity.
        if (isLongClick) {
            setLongClickStatus(false);
            setCheckCount();
        } else super.onBackPressed();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_video_list;
    }

    @OnClick({R.id.delete, R.id.send, R.id.copy, R.id.sort, R.id.move, R.id.selectall})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                // Delete, send, copy and move all need at least one checked item; with none, they
                // show a hint toast and stop.
                List<VideoBean> deleteList = mVideoListAdapter.getCheckedList();
                if (deleteList == null || deleteList.isEmpty()) {
                    ToastUtils.showShort(this, R.string.delete_photo);
                    return;
                }
                mVideoHelp.showDeleteDialog(deleteList);
                break;
            case R.id.send:
                List<VideoBean> sendList = mVideoListAdapter.getCheckedList();
                if (sendList == null || sendList.isEmpty()) {
                    ToastUtils.showShort(this, R.string.send_photo);
                    return;
                }
                mVideoHelp.seneVideo(this, sendList);
                break;
            case R.id.sort:
                // Sort works on the whole list, not only the checked items.
                List<VideoBean> sortList = mVideoListAdapter.getData();
                if (sortList == null || sortList.isEmpty()) return;
                mVideoHelp.setSort(sortList);
                break;
            case R.id.copy:
                List<VideoBean> copyList = mVideoListAdapter.getCheckedList();
                if (copyList == null || copyList.isEmpty()) {
                    ToastUtils.showShort(this, R.string.select_copy_video);
                    return;
                }
                // Copy and move pass only a MusicHelp type constant to VideoHelp, not the checked
                // list.
                mVideoHelp.showCopyDialog(MusicHelp.TYPE_COPY);
                break;
            case R.id.move:
                List<VideoBean> moveList = mVideoListAdapter.getCheckedList();
                if (moveList == null || moveList.isEmpty()) {
                    ToastUtils.showShort(this, R.string.select_move_video);
                    return;
                }
                mVideoHelp.showCopyDialog(MusicHelp.TYPE_MOVE);
                break;
            case R.id.selectall:
                // Follows the checks, as the label does: all checked unchecks all, else checks all.
                checkedAll = mVideoListAdapter.getCheckedList().size() < mVideoListAdapter.getData().size();
                mVideoListAdapter.setCheckedAll(checkedAll);
                setCheckCount();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
