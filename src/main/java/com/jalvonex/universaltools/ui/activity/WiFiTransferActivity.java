/*
 * Shows whether Wi-Fi is connected and, once an IP address is known, an HTTP address built from
 * that IP and HTTP_PORT, while WebService is started with the activity. The state comes first from
 * WifiUtils in initView and later from RxBus events. Both paths go through checkWifiState, which
 * picks one of three view setups. A network-state broadcast receiver is registered in onCreate and
 * unregistered in onDestroy, which also stops WebService.
 */
package com.jalvonex.universaltools.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.receiver.NetWorkReceiver;
import com.jalvonex.universaltools.utils.WifiUtils;
import com.jalvonex.universaltools.wifitransfer.WebService;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

public class WiFiTransferActivity extends BaseActivity {

    /**
     * The port shown next to the IP in the address text.
     */
    public static final int HTTP_PORT = 12345;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.wifi_title)
    TextView wifiTitle;
    @BindView(R.id.wifi_subtitle)
    TextView wifiSubtitle;
    @BindView(R.id.wifi_state_icon)
    ImageView wifiStateIcon;
    @BindView(R.id.wifi_state_hnit)
    TextView wifiStateHnit;
    @BindView(R.id.wifi_address)
    TextView wifiAddress;
    @BindView(R.id.wifi_settings)
    Button wifiSettings;
    private NetWorkReceiver netWorkReceiver = new NetWorkReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroy; both must run exactly once per instance,
        // or unregisterReceiver would fail.
        registerWifiConnectChangedReceiver();
        setRegisterRxBus(true);
        super.onCreate(savedInstanceState);
    }

    public static void startWiFiTransferActivity(Context context) {
        Intent intent = new Intent(context, WiFiTransferActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mToolbar.setTitle(R.string.wifi_transfer);
        mToolbar.setNavigationOnClickListener((v) -> finish());
        checkWifiState(WifiUtils.getWifiConnectState(this));
    }

    @RxSubscribe(observeOnThread = EventThread.MAIN)
    public void wifiStateChange(NetworkInfo.State state) {
        checkWifiState(state);
    }

    private void checkWifiState(NetworkInfo.State state) {
        // CONNECTING never looks up an IP, and a CONNECTED state whose IP comes back empty is
        // shown as still connecting. Every other state, null included, counts as disconnected.
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            String ipAddress = null;
            if (state == NetworkInfo.State.CONNECTED)
                ipAddress = WifiUtils.getWifiIp(this);
            if (TextUtils.isEmpty(ipAddress)) onWifiConnecting();
            else onWifiConnected(ipAddress);
        } else onWifiDisconnected();
    }

    /**
     * Shows the Wi-Fi-off state with the settings button, so the user can turn Wi-Fi on.
     */
    private void onWifiDisconnected() {
        wifiTitle.setText(R.string.wlan_disabled);
        wifiSubtitle.setVisibility(View.VISIBLE);
        wifiStateIcon.setImageResource(R.drawable.shared_wifi_shut_down);
        wifiStateHnit.setText(R.string.fail_to_start_http_service);
        wifiAddress.setVisibility(View.GONE);
        wifiSettings.setVisibility(View.VISIBLE);
    }

    private void onWifiConnecting() {
        wifiTitle.setText(R.string.wlan_enabled);
        wifiSubtitle.setVisibility(View.GONE);
        wifiStateIcon.setImageResource(R.drawable.shared_wifi_enable);
        wifiStateHnit.setText(R.string.retrofit_wlan_address);
        wifiAddress.setVisibility(View.GONE);
        wifiSettings.setVisibility(View.GONE);
    }

    private void onWifiConnected(String ipAddr) {
        wifiTitle.setText(R.string.wlan_enabled);
        wifiSubtitle.setVisibility(View.GONE);
        wifiStateIcon.setImageResource(R.drawable.shared_wifi_enable);
        wifiStateHnit.setText(R.string.input_address_in_pc_browser);
        wifiAddress.setVisibility(View.VISIBLE);
        wifiAddress.setText(String.format(getString(R.string.http_address), ipAddr, HTTP_PORT));
        wifiSettings.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_wifi_transfer;
    }

    @Override
    protected void onStart() {
        // Runs on every onStart, while the matching stop is only in onDestroy.
        WebService.start(this);
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        WebService.stop(this);
        unregisterWifiConnectChangedReceiver();
        super.onDestroy();
    }

    @OnClick(R.id.wifi_settings)
    public void onClick(View view) {
        // Only wifi_settings is bound to this method; that case opens the system Wi-Fi settings
        // screen.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.wifi_settings:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
        }
    }

    private void registerWifiConnectChangedReceiver() {
        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(netWorkReceiver, intentFilter);
    }

    private void unregisterWifiConnectChangedReceiver() {
        unregisterReceiver(netWorkReceiver);
    }
}
