/*
 * Lists the audio files that MusicHelp returns in a selectable list and hands each toolbar action
 * to MusicHelp. initView builds the helper first and then the adapter from its music list. A
 * tapped row opens its file, while delete, send, copy and move run only when getCheckedList
 * returns a non-null list.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.MusicBean;
import com.jalvonex.universaltools.filemanager.music.MusicHelp;
import com.jalvonex.universaltools.ui.adapter.MusicListAdapter;
import com.jalvonex.universaltools.utils.OpenFileUtil;

import java.util.List;

/**
 * The audio files in the media index.
 */
public class MusicListActivity extends SelectListActivity<MusicBean> {

    private MusicHelp mMusicHelp;
    public MusicListAdapter mMusicListAdapter;

    public static void startMusicListActivity(Context context) {
        context.startActivity(new Intent(context, MusicListActivity.class));
    }

    @Override
    protected void initView() {
        mMusicHelp = new MusicHelp(this);
        // The helper must already exist here, since the adapter's rows come from its getMusics().
        mMusicListAdapter = new MusicListAdapter(this, R.layout.item_file_list, mMusicHelp.getMusics());
        showList(getString(R.string.music), mMusicListAdapter, new LinearLayoutManager(this), R.string.can_not_find_music);
    }

    @Override
    protected void openItem(int position) {
        // The position indexes the adapter's data, so the file opened is the one shown in that
        // row.
        OpenFileUtil.openFile(this, mMusicListAdapter.getItem(position).path);
    }

    @OnClick({R.id.delete, R.id.send, R.id.copy, R.id.sort, R.id.move})
    public void onClick(View v) {
        List<MusicBean> checked;
        // Delete and send receive the checked rows, but copy and move use getCheckedList only as a
        // gate and pass MusicHelp just the action type. Sort needs no selection and hands over the
        // adapter's whole list.
        switch (v.getId()) {
            case R.id.delete:
                if ((checked = getCheckedList(R.string.delete_file)) != null) mMusicHelp.showDeleteDialog(checked);
                break;
            case R.id.send:
                if ((checked = getCheckedList(R.string.send_file)) != null) mMusicHelp.seneMusic(this, checked);
                break;
            case R.id.sort:
                mMusicHelp.setSort(mMusicListAdapter.getData());
                break;
            case R.id.copy:
                if (getCheckedList(R.string.select_copy_file) != null) mMusicHelp.showCopyDialog(MusicHelp.TYPE_COPY);
                break;
            case R.id.move:
                if (getCheckedList(R.string.select_move_file) != null) mMusicHelp.showCopyDialog(MusicHelp.TYPE_MOVE);
                break;
        }
    }
}
