package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

import butterknife.BindView;

import com.jalvonex.universaltools.R;

/**
 * 量角器: the protractor view over the whole display.
 */
public class AngleActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    public static void startAngleActivity(Context context) {
        Intent intent = new Intent(context, AngleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_angle;
    }

    /**
     * AngleRulerView lays itself out from the display's size, so the window hides the status bar
     * and the view starts at the display's top.
     */
    @Override
    protected void setStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.tools_name_angle);
        mToolbar.setNavigationOnClickListener(v -> finish());
    }
}
