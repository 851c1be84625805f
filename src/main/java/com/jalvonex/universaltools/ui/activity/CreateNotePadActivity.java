/*
 * Note editor for either a new note or an existing one, depending on whether the launch Intent
 * carries a NoteBean. Each exit path builds a candidate bean from the trimmed text with
 * getNoteBean: the toolbar arrow, the back key and the save button. A new note is inserted, and an
 * edited note is updated only when its text changed. In both cases the bean is posted on RxBus so
 * subscribers can refresh. When an existing note's text is blank, every exit shows a toast and
 * keeps the screen open. When a new note's text is blank, the toolbar arrow and the back key leave
 * without saving, while save shows a toast and stays.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.bean.NoteBean;
import com.jalvonex.universaltools.greendao.taboperation.NoteOperation;
import com.jalvonex.universaltools.utils.DateUtils;
import com.jalvonex.universaltools.utils.ToastUtils;
import com.threshold.rxbus2.RxBus;

/**
 * 创建便签
 */

public class CreateNotePadActivity extends BaseActivity {


    @BindView(R.id.save)
    TextView mSave;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.input)
    EditText mEditText;


    /**
     * The note passed in at launch, or null when a new note is being written; its id is reused
     * when saving an edit.
     */
    private NoteBean mNoteBean;

    public static void startCreateNotePadActivity(Context context, NoteBean bean) {
        Intent intent = new Intent(context, CreateNotePadActivity.class);
        intent.putExtra("notebean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_create_notepad;
    }

    @Override
    protected void initView() {
        // The "notebean" key must match the one used in startCreateNotePadActivity.
        mNoteBean = (NoteBean) getIntent().getSerializableExtra("notebean");
        if (mNoteBean != null) {
            mEditText.setText(mNoteBean.content);
        }

        mToolbar.setTitle(R.string.new_notepad);
        mToolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NoteBean noteBean = getNoteBean();
                        if (mNoteBean != null) {
                            // Leaving an existing note with blank text is refused, so an existing
                            // note can't be emptied by navigating away.
                            if (noteBean == null) {
                                ToastUtils.showLong(CreateNotePadActivity.this, R.string.note_null);
                                return;
                            } else {
                                // When the content is unchanged, nothing is written or posted, so
                                // the stored createTime keeps its old value.
                                if (!TextUtils.equals(mNoteBean.content, noteBean.content)) {
                                    NoteOperation.updateNoteBean(CreateNotePadActivity.this, noteBean);
                                    RxBus.getDefault().post(noteBean);
                                }
                            }
                        } else {
                            if (noteBean != null) {
                                NoteOperation.insertNoteBean(CreateNotePadActivity.this, noteBean);
                                RxBus.getDefault().post(noteBean);
                            }
                        }
                        finish();
                    }
                }
        );
    }

    /**
     * Returns null when the text is empty or whitespace only; for example, "  hi " is saved as
     * "hi". The id is the existing note's id for an edit or the current time in milliseconds for a
     * new note, and createTime is always set to now.
     */
    public NoteBean getNoteBean() {

        NoteBean bean = null;

        String content = mEditText.getText().toString().trim();

        if (!TextUtils.isEmpty(content)) {
            bean = new NoteBean();
            bean.id = mNoteBean == null ? System.currentTimeMillis() : mNoteBean.id;
            bean.content = content;
            bean.createTime = DateUtils.formatterDate(System.currentTimeMillis());
        }
        return bean;
    }


    @Override
    public void onBackPressed() {
        NoteBean noteBean = getNoteBean();
        if (mNoteBean != null) {
            if (noteBean == null) {
                ToastUtils.showLong(this, R.string.note_null);
                return;
            } else {
                if (!TextUtils.equals(mNoteBean.content, noteBean.content)) {
                    NoteOperation.updateNoteBean(this, noteBean);
                    RxBus.getDefault().post(noteBean);
                }
            }
        } else {
            if (noteBean != null) {
                NoteOperation.insertNoteBean(this, noteBean);
                RxBus.getDefault().post(noteBean);
            }
        }
        // Reached only when the blank-edit case above did not return, so the screen closes only
        // after the note is saved or skipped.
        super.onBackPressed();
    }

    @OnClick({R.id.save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                NoteBean noteBean = getNoteBean();
                if (mNoteBean != null) {
                    // Unlike the other exits, save shows the "saved" toast and finishes even when
                    // the text is unchanged.
                    if (noteBean != null) {
                        if (!TextUtils.equals(mNoteBean.content, noteBean.content)) {
                            NoteOperation.updateNoteBean(this, noteBean);
                            RxBus.getDefault().post(noteBean);
                        }
                        ToastUtils.showLong(this, R.string.note_saved);
                        finish();
                    } else {
                        ToastUtils.showLong(this, R.string.note_null);
                    }
                } else {
                    if (noteBean != null) {
                        NoteOperation.insertNoteBean(this, noteBean);
                        RxBus.getDefault().post(noteBean);
                        ToastUtils.showLong(this, R.string.note_saved);
                        finish();
                    } else {
                        ToastUtils.showLong(this, R.string.note_null);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
