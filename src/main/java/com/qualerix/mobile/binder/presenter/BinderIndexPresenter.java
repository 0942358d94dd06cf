/*
 * Drives the device-list screen: it loads brief binder info from the app server, scans for
 * Bluetooth devices filtered by the configured vendor name prefix, and connects to a chosen device
 * before routing to Wi-Fi settings. onCreate fetches the brief info once. onStart registers a
 * Bluetooth state listener, and onResume and each Bluetooth-on event schedule a scan 500 ms later,
 * behind permission, location and Bluetooth checks. The paused flag is set in onPause and cleared
 * in onResume, and it keeps scan hits and connect outcomes away from the view while the screen is
 * in the background. connectDevice halts the scan before connecting, and a successful connect
 * navigates only when the device name carries a type after the first dash.
 */
package com.qualerix.mobile.binder.presenter;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.appbase.permission.annotation.NeedPermission;
import com.qualerix.mobile.binder.R;
import com.qualerix.mobile.binder.activity.BinderIndexActivity;
import com.qualerix.mobile.binder.adatper.item.BindIndexDeviceItem;
import com.qualerix.mobile.binder.lib.BluetoothHelper;
import com.qualerix.mobile.binder.lib.bluetooth.callback.IBTConnectCallback;
import com.qualerix.mobile.binder.lib.bluetooth.callback.IBTScanCallback;
import com.qualerix.mobile.binder.lib.bluetooth.callback.IBTStateChangeListener;
import com.qualerix.mobile.binder.lib.bluetooth.error.BTConnectError;
import com.qualerix.mobile.lib.base.thread.ThreadHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;
import com.qualerix.mobile.lib.xbase.app.config.AppConfigHelper;
import com.qualerix.mobile.lib.xbase.appserver.AppServerHelper;
import com.qualerix.mobile.lib.xbase.appserver.bean.BinderBriefInfoBean;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetBinderBriefInfoCallback;
import com.qualerix.mobile.lib.xbase.ut.UTTracker;
import com.qualerix.mobile.lib.xbase.util.LocationUtils;

import java.util.ArrayList;
import java.util.List;

public class BinderIndexPresenter extends BasePresenter<BinderIndexActivity> {

    private boolean hasStarted = false;
    /**
     * Filled in loadBriefInfo with one item per brief-info entry and handed whole to the view;
     * entries are appended rather than replacing earlier ones.
     */
    private List<BindIndexDeviceItem> deviceItems = new ArrayList<>();
    /**
     * Replaced by the server response, which may be null or empty; in that case no items are
     * built.
     */
    private List<BinderBriefInfoBean> briefInfoList = new ArrayList<>();
    /**
     * True between onPause and onResume; while set, scan hits are dropped and connect results show
     * nothing.
     */
    private boolean paused;

    public BinderIndexPresenter(BinderIndexActivity view) {
        super(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        hasStarted = true;
        // From here on, Bluetooth turning on schedules a scan and turning off finishes it.
        BluetoothHelper.getStateHelper().addStateChangeListener(bluetoothStateListener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Brief info is loaded once per creation, not on each resume.
        loadBriefInfo();
    }

    private void loadBriefInfo() {
        AppServerHelper.getInstance().getBinderBriefInfoList(new IGetBinderBriefInfoCallback() {
            @Override
            public void onGetBinderBriefInfoSucceed(List<BinderBriefInfoBean> binderBriefInfoList) {
                // The response arrives asynchronously; if the view has gone, the result is
                // discarded and neither list changes.
                if (!isViewAttached())
                    return;
                briefInfoList = binderBriefInfoList;
                Logger.debug("binderBriefInfoList = " + String.valueOf(briefInfoList));

                // A null or empty response leaves the view's list untouched.
                if(CollectionUtils.isEmpty(briefInfoList))
                    return;

                for(BinderBriefInfoBean briefInfo : briefInfoList){
                    BindIndexDeviceItem deviceItem = new BindIndexDeviceItem(briefInfo);
                    deviceItems.add(deviceItem);
                }
                getView().setDeviceItems(deviceItems);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Each resume schedules a fresh scan, and startScan empties the view's device list first.
        scheduleScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("BinderIndexPresenter onPause");
        paused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("BinderIndexPresenter onDestroy is called");
        BluetoothHelper.getStateHelper().release();
    }

    private IBTStateChangeListener bluetoothStateListener = new IBTStateChangeListener() {
        @Override
        public void onStateChanged(boolean open) {
            Logger.info("IBTStateChangeListener is open =" + open);
            if (open) {
                scheduleScan();
            } else {
                // Bluetooth off ends the scan with finishScan, rather than the stopScan used
                // before connecting.
                stopScan(true);
            }
        }
    };

    private void scheduleScan(){
        // Each call posts its own delayed task; nothing here removes an earlier one.
        ThreadHelper.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                scanWithPermission();
            }
        }, 500);
    }

    /**
     * Declares the Bluetooth and both location permissions, with request code 1, for the app
     * base's permission handling.
     */
    @NeedPermission(value = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, requestCode = 1)
    private void scanWithPermission() {
        // With location services off, a tip is shown and nothing starts, even if Bluetooth is on;
        // this check runs before the Bluetooth check.
        if(!LocationUtils.isLocationEnabled(getView())) {
            getView().showLocationTips();
            return;
        }
        // A missing adapter counts as disabled, so a device without Bluetooth gets the
        // open-Bluetooth prompt.
        if (isBluetoothEnabled()) {
            //start scan
            startScan();
        } else {
            //jump to ble open
            getView().showOpenBluetooth();
        }
    }

    public void startScan() {
        // The vendor prefix from app config is the only name mark, so scan results are filtered by
        // that one value.
        String vendorBlePrefix = AppConfigHelper.getInstance().getVendorBlePrefix();

        String nameMarkArray[] = {vendorBlePrefix};
        Logger.debug("startScanBT is called, nameMarkArray = " + nameMarkArray);
        if (getView() != null) {
            // Each scan starts from an empty device list in the view.
            getView().clearDevices();
        }
        BluetoothHelper.getScanHelper().startScan(nameMarkArray, new IBTScanCallback() {
            @Override
            public void onNewDevicesFound(BTDeviceBean btDeviceBean) {
                Logger.info("onNewDevicesFound device Name =" + btDeviceBean.getName());
                // Results arriving while paused are dropped, not queued; nothing here stops the
                // scan on pause.
                if(paused){
                    Logger.debug("new device found, but activity has paused");
                    return;
                }
                if(getView() != null){
                    getView().addDevice(btDeviceBean);
                }
            }
        });
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // True only when a default adapter exists and reports enabled.
        return !(bluetoothAdapter == null || !bluetoothAdapter.isEnabled());
    }

    public void connectDevice(final String name) {
        Logger.debug("connectBT is called");
        // A null or empty name returns without touching the scan.
        if (TextUtils.isEmpty(name)) {
            Logger.error("connectBT name is empty  do nothing");
            return;
        }
        // The scan is halted with stopScan, not finishScan, before the connect attempt begins.
        stopScan(false);
        BluetoothHelper.getConnectHelper().connect(name, new IBTConnectCallback() {
            @Override
            public void onConnectSucceed(BTDeviceBean btDeviceBean) {
                Logger.info("connectBT Success btDeviceBean=" + btDeviceBean.toString());
                // If the screen is paused or the view is gone when the connect succeeds, neither
                // the toast nor the navigation happens.
                if(getView() != null && !paused) {
                    getView().showToast("音箱蓝牙连接成功", true);
                    goToWifiSettings(btDeviceBean);
                }
            }

            @Override
            public void onConnectFailed(BTDeviceBean btDeviceBean, BTConnectError failure) {
                Logger.error("connectBT Failed btDeviceBean=" + btDeviceBean.toString() + " ;" + failure.toString());
                if(getView() != null && !paused) {
                    String error = failure.getErrorCode();
                    // Only an error code exactly equal to "request time out" is tracked as a
                    // timeout; any other code is tracked as a general failure.
                    if ("request time out".equals(error)) {
                        UTTracker.reportConnectTimeout(getView().getPageName(), getView().getDeviceTypeName());
                    } else {
                        UTTracker.reportConnectFailed(getView().getPageName(), getView().getDeviceTypeName());
                    }
                    String errorMsg = "request time out".equals(error) ? getString(R.string.binder_pebble_bluetooth_connect_timeout) :
                            getString(R.string.binder_pebble_bluetooth_connect_fail);
                    Logger.debug("connect failed, errorMsg = " + errorMsg);
                    //showToast
                    getView().showToast("连接失败", false);
                }
                // This index-level failure event is reported on every failure, even when the view
                // is gone or paused.
                UTTracker.reportIndexConnectFailed();
            }
        });
    }

    public void stopScan(boolean isFinish) {
        Logger.debug("BinderIndexPresenter stopScan is called");
        // isFinish true calls finishScan, as on Bluetooth off; false calls stopScan, as before
        // connecting.
        if (isFinish) {
            BluetoothHelper.getScanHelper().finishScan();
        } else {
            BluetoothHelper.getScanHelper().stopScan();
        }
    }

    private void goToWifiSettings(BTDeviceBean btDeviceBean) {
        Logger.info("BTSearchPresenter to next step.");

        // Navigation needs a name with text after the first "-". Otherwise nothing follows a
        // successful connect. split drops trailing empty strings, so "Qualerix-" gives length 1.
        if(btDeviceBean.getName() != null && btDeviceBean.getName().contains("-") && btDeviceBean.getName().split("-").length > 1) {
            // The second dash-separated part is the device type, e.g. "Qualerix-Pebble-L" gives
            // "Pebble". Underscores become spaces, so "Qualerix-Me_Pro" gives "Me Pro".
            String deviceType = btDeviceBean.getName().split("-")[1];
            deviceType = deviceType.replace("_", " ").replace("-", " ");
            // The parsed type travels to the Wi-Fi settings route as the deviceType extra.
            getView().router("qualerix://binder/wifiSettings")
                    .putString("deviceType", deviceType)
                    .start();
        }
    }
}
