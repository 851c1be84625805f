/*
 * Takes text from one input field and, when the create button is tapped, opens CreateQRActivity
 * with that text. Empty input shows a hint toast instead.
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
import com.jalvonex.universaltools.utils.ToastUtils;

public class InputQRTextActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.input)
    EditText mEditText;
    @BindView(R.id.createqr)
    TextView mCreateQR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void startInputQRTextActivity(Context context) {
        Intent intent = new Intent(context, InputQRTextActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.tool_name_create_rq);
        mToolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_input_qr_data;
    }

    @OnClick(R.id.createqr)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.createqr:
                // The text is trimmed first, so input of only spaces counts as empty and shows the
                // toast. For example, "  abc " is passed on as "abc".
                String data = mEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(data)) {
                    CreateQRActivity.startCreateQRActivity(this,data);
                } else {
                    ToastUtils.showLong(this, R.string.edit_create_hint);
                }
                break;
        }
    }
}
