package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.ui.widget.ruler.RulerView;

/**
 * 尺子: a ruler in real size; the length from its top to the dragged marker is shown in
 * centimetres.
 */
public class RulerActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rulerview)
    RulerView mRulerView;
    @BindView(R.id.length)
    TextView mLength;

    public static void startRulerActivity(Context context) {
        Intent intent = new Intent(context, RulerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_ruler;
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.tools_name_ruler);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mLength.setText(getString(R.string.ruler_length, 0f));
        mRulerView.setOnRulerSizeChangeListener(percent -> {
            // The ruler is drawn from xdpi, so its height in centimetres is height / (xdpi / 2.54).
            double pxPerCm = getResources().getDisplayMetrics().xdpi / 2.54;
            mLength.setText(getString(R.string.ruler_length, percent / 100 * mRulerView.getHeight() / pxPerCm));
        });
    }
}
