/*
 * Lists the media index's files of one FileType: DocHelp loads them once, and
 * SelectListActivity.showList shows them under a title chosen by type, with a message for an empty
 * list. Tapping an item opens its path through OpenFileUtil. The bottom buttons hand the checked
 * items to DocHelp for delete or send, sort the adapter's whole list, or open DocHelp's copy
 * dialog with MusicHelp's copy or move constant. The type extra written by startDocListActivity is
 * what initView reads back.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.FileBean;
import com.jalvonex.universaltools.filemanager.FileType;
import com.jalvonex.universaltools.filemanager.doc.DocHelp;
import com.jalvonex.universaltools.filemanager.music.MusicHelp;
import com.jalvonex.universaltools.ui.adapter.DocListAdapter;
import com.jalvonex.universaltools.utils.OpenFileUtil;

import java.util.List;

/**
 * The documents, archives or installers in the media index, by the FileType passed in.
 */
public class DocListActivity extends SelectListActivity<FileBean> {

    private static final String KEY_TYPE = "type";
    private DocHelp mDocHelp;
    /**
     * Shared by openItem and the sort button, which both work on the list this adapter holds.
     */
    public DocListAdapter mDocListAdapter;

    public static void startDocListActivity(Context context, FileType type) {
        Intent intent = new Intent(context, DocListActivity.class);
        intent.putExtra(KEY_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Read back as the same FileType enum that startDocListActivity stored under KEY_TYPE.
        FileType type = (FileType) getIntent().getSerializableExtra(KEY_TYPE);
        mDocHelp = new DocHelp(this, type);
        mDocListAdapter = new DocListAdapter(this, R.layout.item_file_list, mDocHelp.getFilesByType(type));
        // ZIP and APK get their own titles; every other type falls through to R.string.document.
        int title = type == FileType.ZIP ? R.string.zip : type == FileType.APK ? R.string.apk : R.string.document;
        showList(getString(title), mDocListAdapter, new LinearLayoutManager(this), R.string.can_not_find_file);
    }

    @Override
    protected void openItem(int position) {
        OpenFileUtil.openFile(this, mDocListAdapter.getItem(position).path);
    }

    @OnClick({R.id.delete, R.id.send, R.id.copy, R.id.sort, R.id.move})
    public void onClick(View v) {
        List<FileBean> checked;
        switch (v.getId()) {
            case R.id.delete:
                // Each checked-item action runs only when getCheckedList returns non-null; the
                // string passed in is specific to that action.
                if ((checked = getCheckedList(R.string.delete_file)) != null) mDocHelp.showDeleteDialog(checked);
                break;
            case R.id.send:
                if ((checked = getCheckedList(R.string.send_file)) != null) mDocHelp.seneDoc(this, checked);
                break;
            case R.id.sort:
                // Sorting takes the adapter's full list, checked or not, and needs no selection.
                mDocHelp.setSort(mDocListAdapter.getData());
                break;
            case R.id.copy:
                // For copy and move the checked list is not passed on; its non-null result only
                // decides whether the dialog opens.
                if (getCheckedList(R.string.select_copy_file) != null) mDocHelp.showCopyDialog(MusicHelp.TYPE_COPY);
                break;
            case R.id.move:
                if (getCheckedList(R.string.select_move_file) != null) mDocHelp.showCopyDialog(MusicHelp.TYPE_MOVE);
                break;
        }
    }
}
