/*
 * Opens the screen-recording tool with its toolbar title and a back arrow that closes the screen.
 * No recording is started or controlled here.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.jalvonex.universaltools.R;

/**
 * The screen-recording tool's screen; it shows its title only.
 */
public class ScreenRecordingActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    public static void startScreenRecordingActivity(Context context) {
        // Works from any Context the caller holds and passes no extras.
        context.startActivity(new Intent(context, ScreenRecordingActivity.class));
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_screen_recording;
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.tool_name_screen_recording);
        mToolbar.setNavigationOnClickListener(view -> finish());
    }
}
