/*
 * Shows a text string passed in through the "result" extra and lets the user copy it to the
 * clipboard, with a toast confirming the copy. Callers build the intent with
 * startScanResultActivity, initView reads the extra back into a field, and the copy click uses
 * that same field, so the copied text is the one on screen.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.utils.StringUtils;
import com.jalvonex.universaltools.utils.ToastUtils;

/**
 * Description: 扫码结果
 */

public class ScanResultActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.textView)
    TextView mContent;

    /**
     * Holds the text read from the intent in initView; it is null if the extra was not set.
     */
    private String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The extra key "result" must match the key that initView reads.
     */
    public static void startScanResultActivity(Context context, String result) {
        Intent intent = new Intent(context, ScanResultActivity.class);
        intent.putExtra("result",result);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.scan_result);
        mToolbar.setNavigationOnClickListener(view -> finish());
        result = getIntent().getStringExtra("result");
        mContent.setText(result);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_scan_result;
    }

    @OnClick({R.id.copy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.copy:
                StringUtils.copyText(this, result);
                ToastUtils.showLong(this, R.string.copy_to_board);
                break;
        }
    }
}
