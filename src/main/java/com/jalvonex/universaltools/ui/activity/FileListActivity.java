/*
 * Shows one directory's contents as a list, with a horizontal breadcrumb of its path segments
 * above it, starting from the path given in the "rootpath" extra. Tapping a folder or a breadcrumb
 * segment updates mDirectory and mParent, rebuilds the breadcrumb with refreshDirectory and
 * reloads the list with refreshList. Back climbs through mParent until it reaches the root, then
 * finishes. Before a folder is entered, the current scroll spot is stored in mPositions under the
 * directory's absolute path, and refreshList restores it when that path is listed again. A long
 * press starts a selection mode in which copy, move, delete, send and sort act through
 * FileManager.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.FileBean;
import com.jalvonex.universaltools.bean.PositionBean;
import com.jalvonex.universaltools.filemanager.FileManager;
import com.jalvonex.universaltools.filemanager.music.MusicHelp;
import com.jalvonex.universaltools.ui.adapter.DirectoryAdapter;
import com.jalvonex.universaltools.ui.adapter.FileListAdapter;
import com.jalvonex.universaltools.utils.OpenFileUtil;
import com.jalvonex.universaltools.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileListActivity extends BaseActivity {

    @BindView(R.id.bottombar)
    LinearLayout mBottombar;
    @BindView(R.id.dirRecyclerView)
    RecyclerView dirRecyclerView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecycleView;
    @BindView(R.id.selectall)
    TextView mSelectAll;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Entries of the directory being listed; replaced by each refreshList and handed to the
     * adapter.
     */
    private List<FileBean> mFileList;
    private FileManager mFileManager;
    private LinearLayoutManager mLayoutManager;
    public FileListAdapter mFileListAdapter;
    private DirectoryAdapter mDirectoryAdapter;

    /**
     * Scroll spot per absolute directory path. It is written when a folder tap leaves a directory
     * and read by refreshList when that directory is listed again.
     */
    private Map<String, PositionBean> mPositions = new HashMap<>();
    /**
     * True while in selection mode; taps then toggle checks instead of opening entries.
     */
    private boolean isLongClick = false;
    private boolean checkedAll = false;
    /**
     * Null when the extra is absent; an empty or null value makes the first listing run on a null
     * directory.
     */
    private String rootPath = null;
    /**
     * The directory currently listed; refreshList keys its scroll lookup on this field.
     */
    private File mDirectory = null;
    /**
     * Where back goes next; null makes back finish the screen.
     */
    private File mParent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRegisterRxBus(true);
        rootPath = getIntent().getStringExtra("rootpath");
        super.onCreate(savedInstanceState);
    }

    /**
     * The root path travels as the "rootpath" extra and is read back in onCreate.
     */
    public static void startFileListActivity(Context context, String rootPath) {
        Intent intent = new Intent(context, FileListActivity.class);
        intent.putExtra("rootpath", rootPath);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Starts with no data; refreshDirectory fills it with one item per path segment.
        mDirectoryAdapter = new DirectoryAdapter(R.layout.item_directory_list, null);
        dirRecyclerView.setAdapter(mDirectoryAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        dirRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        refreshDirectory(rootPath);
        mDirectoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The first and last segments are skipped, and the last one is the directory already
            // shown. With data [storage, emulated, 0, Download], tapping position 2 keeps
            // [storage, emulated, 0].
            if (position != 0 && position != adapter.getItemCount() - 1) {
                List<String> list = adapter.getData().subList(0, position + 1);
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Prefixes each kept segment with "/", so [storage, emulated, 0] becomes
                // "/storage/emulated/0".
                String path = "";
                for (String str : list) {
                    path += "/" + str;
                }
                refreshDirectory(path);
                // mDirectory is assigned before refreshList because refreshList reads it for the
                // scroll lookup. Unlike a folder tap, this jump saves no scroll spot for the
                // directory being left.
                mDirectory = new File(path);
                mParent = mDirectory.getParentFile();
                // refreshList overwrites mParent, so the root check below has to run after it.
                refreshList(mDirectory);
                // A directory whose path occurs inside rootPath (the root or above it) has its
                // parent cleared, so back finishes the screen instead of climbing above the root.
                if (rootPath.contains(mDirectory.getAbsolutePath())) {
                    mParent = null;
                }
            }
        });
        mFileManager = new FileManager(this);
        mToolbar.setTitle(getString(R.string.file_manager_));
        mToolbar.setNavigationOnClickListener(v -> backParentFiel());
        // A null or empty root path gives a null directory here.
        mDirectory = (!TextUtils.isEmpty(rootPath)) ? new File(rootPath) : null;
        mFileList = mFileManager.listFiles(mDirectory);
        // The adapter, layout manager and listeners exist only if the first listing has entries.
        // Otherwise mFileListAdapter stays null, and refreshList and setCheckCount do nothing.
        if (mFileList != null && !mFileList.isEmpty()) {
            mFileListAdapter = new FileListAdapter(this, R.layout.item_file_list, mFileList);
            mRecycleView.setAdapter(mFileListAdapter);
            mLayoutManager = new LinearLayoutManager(this);
            mRecycleView.setLayoutManager(mLayoutManager);
            mFileListAdapter.setOnItemClickListener(new OnItemClickListenerImpl());
            mFileListAdapter.setOnItemLongClickListener(new OnItemLongClickListenerImpl());
        }
    }

    /**
     * Splits on "/" and drops empty pieces, so the leading slash in "/storage/emulated/0" adds
     * nothing and the data is [storage, emulated, 0]. A null or empty path sets the data to null.
     */
    public void refreshDirectory(String path) {
        String[] paths = TextUtils.isEmpty(path) ? null : path.split("/");
        List<String> pathList = null;
        if (paths != null && paths.length > 0) {
            pathList = new ArrayList<String>();
            for (String str : paths) {
                if (!TextUtils.isEmpty(str)) {
                    pathList.add(str);
                }
            }
        }
        mDirectoryAdapter.setNewData(pathList);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Lists the given file and resets mParent to its parent. The saved scroll spot is then looked
     * up under mDirectory's path, not under the argument's, so callers assign mDirectory first.
     */
    public void refreshList(File file) {
        if (mFileListAdapter != null) {
            mParent = file.getParentFile();
            mFileList = mFileManager.listFiles(file);
            mFileListAdapter.setNewData(mFileList);
            String path = mDirectory.getAbsolutePath();
            if (mPositions.containsKey(path)) {
                PositionBean bean = mPositions.get(path);
                mLayoutManager.scrollToPositionWithOffset(bean.position, bean.offset);
            }
        }
    }

    /**
     * Takes the first visible row's adapter position and its top in pixels, which is negative when
     * the row is partly scrolled off. scrollToPositionWithOffset later uses this pair to return to
     * the same spot.
     */
    public PositionBean getPositionBean() {
        View topView = mLayoutManager.getChildAt(0);
        int offset = topView.getTop();
        int position = mLayoutManager.getPosition(topView);
        return new PositionBean(position, offset);
    }

    class OnItemClickListenerImpl implements BaseQuickAdapter.OnItemClickListener {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Outside selection mode a tap opens a file or enters a folder; inside it, the tap
            // toggles the check at that position.
            if (!isLongClick) {
                FileBean bean = (FileBean) adapter.getItem(position);
                if (bean != null) {
                    if (!bean.isDirectory) {
                        OpenFileUtil.openFile(FileListActivity.this, bean.path);
                    } else {
                        // Must run before mDirectory is reassigned, because the key is the path of
                        // the directory being left.
                        mPositions.put(mDirectory.getAbsolutePath(), getPositionBean());
                        refreshDirectory(bean.path);
                        mDirectory = bean.file;
                        mParent = mDirectory.getParentFile();
                        refreshList(mDirectory);
                    }
                }
            } else {
                mFileListAdapter.checked(position);
                setCheckCount();
            }
        }
    }

    class OnItemLongClickListenerImpl implements BaseQuickAdapter.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            // Enters selection mode (nothing changes if already in it), checks the pressed row and
            // returns true to mark the long press as handled.
            setLongClickStatus(true);
            mFileListAdapter.checked(position);
            setCheckCount();
            return true;
        }
    }

    /**
     * Counts checked rows to set the select-all label and the title. With all rows checked the
     * label reads unselect all, otherwise select all. Three checked rows add " (3)" to the title,
     * and none adds nothing. An empty list counts as all checked, since 0 equals the size.
     */
    public void setCheckCount() {
        if (mFileListAdapter != null) {
            List<FileBean> list = mFileListAdapter.getData();
            int checkedCount = 0;
            for (FileBean info : list) {
                if (info.isChecked) {
                    checkedCount++;
                }
            }
            if (checkedCount == mFileListAdapter.getData().size()) {
                mSelectAll.setText(R.string.unselect_all);
            } else {
                mSelectAll.setText(R.string.select_all);
            }
            String suffix = checkedCount == 0 ? "" : " (" + checkedCount + ")";
            mToolbar.setTitle(getString(R.string.file_manager) + suffix);
        }
    }

    public void setLongClickStatus(boolean isLongClick) {
        // Acts only on a change, so a second long press in selection mode does not reset the bar
        // or the label. Leaving the mode also unchecks every row.
        if (this.isLongClick != isLongClick) {
            this.isLongClick = isLongClick;
            if (this.isLongClick) {
                mBottombar.setVisibility(View.VISIBLE);
                mFileListAdapter.showCheckbox(true);
                mSelectAll.setVisibility(View.VISIBLE);
                mSelectAll.setText(R.string.unselect_all);
            } else {
                mBottombar.setVisibility(View.GONE);
                mFileListAdapter.showCheckbox(false);
                mFileListAdapter.setCheckedAll(false);
                mSelectAll.setVisibility(View.GONE);
                mSelectAll.setText(R.string.select_all);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While in selection mode, back leaves that mode and stays in the same directory.
        if (isLongClick) {
            setLongClickStatus(false);
            setCheckCount();
        } else {
            backParentFiel();
        }
    }

    public void backParentFiel() {
        // Finishes when there is no parent or the current path equals rootPath exactly. Otherwise
        // it moves up, and refreshList restores the scroll spot saved when the child was entered
        // and sets mParent one level higher.
        if (mParent == null || TextUtils.equals(mDirectory.getAbsolutePath(), rootPath)) {
            finish();
        } else {
            mDirectory = mParent;
            refreshDirectory(mDirectory.getAbsolutePath());
            refreshList(mDirectory);
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_file_list;
    }

    @OnClick({R.id.selectall, R.id.copy, R.id.move, R.id.delete, R.id.send, R.id.sort})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sort:
                // mFileManager.sort reorders the adapter's own list, so notifyDataSetChanged is
                // enough to redraw it.
                List<FileBean> sortInfos = mFileListAdapter.getData();
                if (sortInfos != null && !sortInfos.isEmpty()) {
                    mFileManager.sort(sortInfos);
                    mFileListAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.send:
                // Send, delete, copy and move each need at least one checked row; with none they
                // only show a toast.
                List<FileBean> sendInfos = mFileListAdapter.getCheckedList();
                if (sendInfos == null || sendInfos.isEmpty()) {
                    ToastUtils.showShort(this, R.string.send_file);
                } else {
                    mFileManager.sendFile(this, sendInfos);
                }
                break;
            case R.id.delete:
                List<FileBean> deleteInfos = mFileListAdapter.getCheckedList();
                if (deleteInfos == null || deleteInfos.isEmpty()) {
                    ToastUtils.showShort(this, R.string.delete_file);
                } else {
                    mFileManager.showDeleteDialog(deleteInfos);
                }
                break;
            case R.id.copy:
                List<FileBean> copyInfos = mFileListAdapter.getCheckedList();
                if (copyInfos == null || copyInfos.isEmpty()) {
                    ToastUtils.showShort(this, R.string.select_copy_file);
                } else {
                    // The copy and move branches differ only in the code passed to showCopyDialog
                    // (TYPE_COPY here, TYPE_MOVE for move).
                    mFileManager.showCopyDialog(MusicHelp.TYPE_COPY);
                }
                break;
            case R.id.move:
                List<FileBean> moveInfos = mFileListAdapter.getCheckedList();
                if (moveInfos == null || moveInfos.isEmpty()) {
                    ToastUtils.showShort(this, R.string.select_move_file);
                } else {
                    mFileManager.showCopyDialog(MusicHelp.TYPE_MOVE);
                }
                break;
            case R.id.selectall:
                // Follows the checks, as the label does: all checked unchecks all, else checks all.
                checkedAll = mFileListAdapter.getCheckedList().size() < mFileListAdapter.getData().size();
                mFileListAdapter.setCheckedAll(checkedAll);
                setCheckCount();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
