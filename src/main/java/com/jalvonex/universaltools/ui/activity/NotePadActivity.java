/*
 * Lists the notes that NoteOperation returns and sends the chosen note to CreateNotePadActivity,
 * or null for a new one. initView builds mNoteAdapter from one query. onNoteSaved does not patch a
 * single row: it swaps in the result of a fresh query, so new notes, edits and order all come from
 * the store. onNoteSaved uses mNoteAdapter, which initView creates.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.NoteBean;
import com.jalvonex.universaltools.greendao.taboperation.NoteOperation;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import java.util.List;

/**
 * 记事本: the saved notes, newest first. Add opens an empty note, a tap opens that note to edit,
 * and the list is read again whenever a saved NoteBean is posted on RxBus.
 */
public class NotePadActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private NoteAdapter mNoteAdapter;

    public static void startNotePadActivity(Context context) {
        Intent intent = new Intent(context, NotePadActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on the RxBus registration through which onNoteSaved is delivered.
        setRegisterRxBus(true);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_notepad;
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.tool_name_notepad);
        mToolbar.setNavigationOnClickListener(v -> finish());
        // The adapter starts from a single query of all notes, and rows appear in the order that
        // query returns them.
        mNoteAdapter = new NoteAdapter(R.layout.item_notepad, NoteOperation.queryAllNoteBean(this));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mNoteAdapter);
        // getItem(position) passes the bean of the tapped row, so the editor opens that note
        // instead of an empty one.
        mNoteAdapter.setOnItemClickListener((adapter, view, position) ->
                CreateNotePadActivity.startCreateNotePadActivity(this, mNoteAdapter.getItem(position)));
    }

    @OnClick({R.id.add})
    public void onClick(View view) {
        CreateNotePadActivity.startCreateNotePadActivity(this, null);
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void onNoteSaved(NoteBean bean) {
        // The posted bean itself is not used. The whole list is queried again and replaced, which
        // also puts a new note wherever the query orders it.
        mNoteAdapter.setNewData(NoteOperation.queryAllNoteBean(this));
    }

    static class NoteAdapter extends BaseQuickAdapter<NoteBean, BaseViewHolder> {

        NoteAdapter(int layoutResId, List<NoteBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NoteBean item) {
            // Content and createTime are shown exactly as stored, with no formatting here.
            helper.setText(R.id.content, item.content).setText(R.id.time, item.createTime);
        }
    }
}
