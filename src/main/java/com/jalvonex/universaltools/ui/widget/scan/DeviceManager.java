/*
 * Scans for network devices with an AsyncTask. The listener hears onStartScan on the UI thread.
 * The background step lists the local device first, then the devices DeviceUtils reports for the
 * local IP. The result is stored in deviceList and passed to onScanComplete.
 */
package com.jalvonex.universaltools.ui.widget.scan;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {

    private IDiscoveryListener discoveryListener;
    private Context mContext;
    private List<DeviceBean> deviceList;

    public DeviceManager(IDiscoveryListener discoveryListener, Context context) {
        this.discoveryListener = discoveryListener;
        mContext = context;
    }

    /**
     * Null until the first scan completes; each completed scan replaces it.
     */
    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }

    public void startScanDevice() {
        new ScanTask(discoveryListener).execute();
    }

    class ScanTask extends AsyncTask<String, String, List<DeviceBean>> {

        private IDiscoveryListener listener;
        public ScanTask(IDiscoveryListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onStartScan();
            }

        }

        @Override
        protected List<DeviceBean> doInBackground(String... strings) {
            // This local list shadows the outer field, which is assigned only in onPostExecute on
            // the UI thread.
            List<DeviceBean> deviceList = new ArrayList<>();

            deviceList.add(getLocalDevice());
            if (!deviceList.isEmpty()) {
                deviceList.addAll(getOtherDevice(deviceList.get(0).getIp()));

            }
            return deviceList;
        }

        @Override
        protected void onPostExecute(List<DeviceBean> deviceBeans) {
            deviceList = deviceBeans;
            if (listener != null) {
                listener.onScanComplete(deviceBeans);
            }
        }
    }

    /**
     * 获取本地信息
     *
     * */
    private DeviceBean getLocalDevice(){
        DeviceBean bean = new DeviceBean();
        // The local entry is the device model with a fixed suffix, plus the IP and MAC from
        // DeviceUtils.
        bean.setName(Build.MODEL+"-本机");
        bean.setIp(DeviceUtils.getIPAddressStr(mContext));
        bean.setMac(DeviceUtils.getLocalMac());
        return bean;
    }

    /**
     * 获取其他设备信息
     * */
    private List<DeviceBean> getOtherDevice(String ip){
        // Polls the cached entries up to 8 times, stopping at the first non-empty result and
        // sleeping one second after each empty one, so finding nothing costs about 8 seconds.
        DeviceUtils.initAreaIp(mContext);
        List<DeviceBean> devices = new ArrayList<>();

        int j = 0;
        int waitMillis;
        while(devices.size() == 0 && j < 8){
            List<DeviceBean> beans = DeviceUtils.getAllCacheMac(ip);
            devices.addAll(beans);
            waitMillis = beans.size() > 0 ? 0 : 1000;
            SystemClock.sleep(waitMillis);
            j++;
        }
        return  devices;
    }
}
