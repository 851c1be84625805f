/*
 * Fills a row of three tappable labels inside a given view and routes their taps; both depend on
 * the row type passed to the constructor. init looks up textView1 to textView3 and registers this
 * object as their click listener. It also sets each label's text and top icon for the type.
 * onClick switches on the same type and the tapped view's id to open the matching screen; the
 * third row's taps only write a log line.
 */
package com.jalvonex.universaltools.ui.widget.cardview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.ui.activity.AppManagerActivity;
import com.jalvonex.universaltools.ui.activity.AutoStartManagerActivity;
import com.jalvonex.universaltools.ui.activity.DeviceInfoActivity;
import com.jalvonex.universaltools.ui.activity.FileManagerActivity;
import com.jalvonex.universaltools.ui.activity.ScanDeviceActivity;
import com.jalvonex.universaltools.ui.activity.WiFiTransferActivity;
import com.jalvonex.universaltools.utils.LoggerUtils;

public class CardViewHelp implements View.OnClickListener {

    /**
     * Row types accepted by the constructor. Any other value leaves the labels untouched, and
     * their clicks do nothing.
     */
    public static final int TYPE_LINE_1 = 110;
    public static final int TYPE_LINE_2 = 111;
    public static final int TYPE_LINE_3 = 112;

    private View mView;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;

    private int type;

    /**
     * init runs at once, so the view must already contain all three ids. A missing one makes
     * findViewById return null, and the setOnClickListener call then throws. The labels' listeners
     * keep this helper reachable for as long as the view lives.
     */
    public CardViewHelp(View view, int type) {
        mView = view;
        this.type = type;
        init();
    }

    private void init() {
        textView1 = mView.findViewById(R.id.textView1);
        textView2 = mView.findViewById(R.id.textView2);
        textView3 = mView.findViewById(R.id.textView3);
        // One listener serves all three labels, so onClick tells them apart by view id.
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        textView3.setOnClickListener(this);

        Context context = mView.getContext();
        switch (type) {
            case TYPE_LINE_1:
                textView1.setText(context.getString(R.string.wifi_transfer));
                // drawable's scope is the whole switch block, so later cases assign it without
                // declaring; wrapping this case in braces would break them.
                Drawable drawable = mView.getResources().getDrawable(R.drawable.icon_home_wifi);
                // The icon goes in the top slot, above the text, at its intrinsic size; the other
                // three slots are cleared.
                textView1.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

                textView2.setText(context.getString(R.string.app_manager));
                drawable = mView.getResources().getDrawable(R.drawable.icon_home_app);
                textView2.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

                textView3.setText(context.getString(R.string.file_manager));
                drawable = mView.getResources().getDrawable(R.drawable.icon_home_file);
                textView3.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                break;
            case TYPE_LINE_2:
                textView1.setText(context.getString(R.string.device_info));
                drawable = mView.getResources().getDrawable(R.drawable.icon_home_phone);
                textView1.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

                textView2.setText(context.getString(R.string.auto_start_manager));
                drawable = mView.getResources().getDrawable(R.drawable.icon_home_speek);
                textView2.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

                textView3.setText(context.getString(R.string.local_device));
                drawable = mView.getResources().getDrawable(R.drawable.icon_scan_device);
                textView3.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                break;
            case TYPE_LINE_3:
                textView1.setText(context.getString(R.string.notification_clean));
                drawable = mView.getResources().getDrawable(R.drawable.icon_notfication_manager);
                textView1.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

                textView2.setText(context.getString(R.string.qq_clean));
                drawable = mView.getResources().getDrawable(R.drawable.icon_qq_clean);
                textView2.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

                textView3.setText(context.getString(R.string.weixing_clean));
                drawable = mView.getResources().getDrawable(R.drawable.icon_weixin_clean);
                textView3.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // The outer switch picks the row, the inner one the label. Each screen is opened through
        // its own static starter with the row view's context. Ids other than the three are
        // ignored.
        switch (type) {
            case TYPE_LINE_1:
                switch (v.getId()) {
                    case R.id.textView1:
                        WiFiTransferActivity.startWiFiTransferActivity(mView.getContext());
                        break;
                    case R.id.textView2:
                        AppManagerActivity.startAppManagerActivity(mView.getContext());
                        break;
                    case R.id.textView3:
                        FileManagerActivity.startFileManagerActivity(mView.getContext());
                        break;
                }
                break;
            case TYPE_LINE_2:
                switch (v.getId()) {
                    case R.id.textView1:
                        DeviceInfoActivity.startDeviceInfoActivity(mView.getContext());
                        break;
                    case R.id.textView2:
                        AutoStartManagerActivity.startAutoStartManagerActivity(mView.getContext());
                        break;
                    case R.id.textView3:
                        ScanDeviceActivity.startScanDeviceActivity(mView.getContext());
                        break;
                }
                break;
            // This row's labels only log when tapped; no screen is opened.
            case TYPE_LINE_3:
                switch (v.getId()) {
                    case R.id.textView1:
                        LoggerUtils.d("click ======================7");
                        break;
                    case R.id.textView2:
                        LoggerUtils.d("click ======================8");
                        break;
                    case R.id.textView3:
                        LoggerUtils.d("click ======================9");
                        break;
                }
                break;
        }

    }
}
