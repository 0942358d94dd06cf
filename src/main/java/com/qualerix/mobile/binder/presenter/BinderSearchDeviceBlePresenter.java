/*
 * Drives the search screen for one device type: it loads that type's detail config from app
 * assets, scans for Bluetooth devices matching the nameMark passed in the intent, and connects to
 * a chosen device before routing to Wi-Fi settings. onCreate reads the intent extras, registers
 * for Bluetooth state changes and applies the config. onResume and each Bluetooth-on event then
 * schedule a scan 500 ms later. When the view opts in, a main-thread handler ends each scan after
 * 5 seconds and tells the view whether the timeout hit in the foreground or the background. The
 * paused flag gates scan hits and connect outcomes, and onDestroy unregisters the listener,
 * finishes the scan and drops the handler.
 */
package com.qualerix.mobile.binder.presenter;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.appbase.permission.annotation.NeedPermission;
import com.qualerix.mobile.binder.R;
import com.qualerix.mobile.binder.activity.BinderSearchDeviceBleActivity;
import com.qualerix.mobile.binder.lib.BluetoothHelper;
import com.qualerix.mobile.binder.lib.bluetooth.callback.IBTConnectCallback;
import com.qualerix.mobile.binder.lib.bluetooth.callback.IBTScanCallback;
import com.qualerix.mobile.binder.lib.bluetooth.callback.IBTStateChangeListener;
import com.qualerix.mobile.binder.lib.bluetooth.error.BTConnectError;
import com.qualerix.mobile.lib.AppContextHolder;
import com.qualerix.mobile.lib.base.json.JsonHelper;
import com.qualerix.mobile.lib.base.thread.ThreadHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;
import com.qualerix.mobile.lib.xbase.appserver.AppServerHelper;
import com.qualerix.mobile.lib.xbase.appserver.bean.BinderDetailInfoBean;
import com.qualerix.mobile.lib.xbase.binder.BinderDetailInfoHelper;
import com.qualerix.mobile.lib.xbase.ut.UTTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BinderSearchDeviceBlePresenter extends BasePresenter<BinderSearchDeviceBleActivity> {

    private boolean paused;
    /**
     * Name filter for the scan, taken from the nameMark intent extra; may be null.
     */
    private String nameMark;
    /**
     * Selects the asset config file and is forwarded to tracking and to the Wi-Fi settings route.
     */
    private String deviceType;
    /**
     * Chooses the rebind config file and is passed on to Wi-Fi settings.
     */
    private boolean isReconnect;
    private BinderDetailInfoBean detailInfo;
    /**
     * Main-thread handler for the 5 second scan timeout; onDestroy sets it to null, and later
     * startScan calls check for that.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public BinderSearchDeviceBlePresenter(BinderSearchDeviceBleActivity view) {
        super(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        nameMark = getIntent().getStringExtra("nameMark");
        deviceType = getIntent().getStringExtra("deviceType");
        isReconnect = getIntent().getBooleanExtra("isReconnect", false);

        // An empty device type stops setup here, so no state listener is registered and no config
        // is loaded; onResume still schedules scans.
        if(TextUtils.isEmpty(deviceType)) {
            Logger.debug("deviceTypeName is empty");
            return;
        }

        BluetoothHelper.getStateHelper().addStateChangeListener(bluetoothStateListener);

        applyDetailInfo(isReconnect);
    }

    /**
     * Builds the asset name from the lowercased type, adding a rebind_ infix when isReconnect is
     * true. For example, type "Alpha" opens binder/config_binder_detail_alpha.json, or
     * binder/config_binder_detail_rebind_alpha.json on reconnect. Returns null if the asset cannot
     * be opened or read, and otherwise whatever JsonHelper parses. deviceTypeName must not be null
     * because toLowerCase is called on it.
     */
    public static BinderDetailInfoBean loadDetailInfo(String deviceTypeName, boolean isReconnect) {
        StringBuilder result = new StringBuilder();
        String fileName = isReconnect ? "binder/config_binder_detail_rebind_" + deviceTypeName.toLowerCase() + ".json" :
                "binder/config_binder_detail_" + deviceTypeName.toLowerCase() + ".json";
        // try-with-resources closes the reader both on normal exit and on IOException.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(AppContextHolder.getInstance().getContext().getAssets().open(fileName)))) {
            String line;
            // Lines are joined without separators before parsing. If opening or reading fails,
            // there is no config.
            while ((line = bf.readLine()) != null) {
                result.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return JsonHelper.fromJson(result.toString(), BinderDetailInfoBean.class);
    }

    private void applyDetailInfo(boolean isReconnect) {
        BinderDetailInfoBean loadedDetailInfo = loadDetailInfo(deviceType, isReconnect);
        // The loaded config is stored in BinderDetailInfoHelper under deviceType, even when it is
        // null.
        BinderDetailInfoHelper.getInstance().putBinderDetailInfo(deviceType, loadedDetailInfo);

        // Store the detail info into the private field of the AppServerHelper instance via reflection
        try {
            // getInstance is invoked statically with a null receiver, and its private
            // binderDetailInfo field is set to the same config; any reflection failure is printed
            // and ignored, and the rest of the method still runs.
            Method method = AppServerHelper.class.getDeclaredMethod("getInstance");
            method.setAccessible(true);
            AppServerHelper appServerHelper = (AppServerHelper) method.invoke(null);


            Field detailInfoField = AppServerHelper.class.getDeclaredField("binderDetailInfo");
            detailInfoField.setAccessible(true);
            detailInfoField.set(appServerHelper, loadedDetailInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        detailInfo = loadedDetailInfo;

        // Without a view, the config is still stored in the helper and the field but is not shown.
        if(getView() == null)
            return;
        getView().setDetailInfo(detailInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Every resume schedules a new scan, which also re-arms the timeout.
        scheduleScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BluetoothHelper.getStateHelper().removeStateChangeListener(bluetoothStateListener);
        stopScan(true);
        // Removing the pending timeout and nulling the handler keeps stopScanTask from calling the
        // view after destroy, and makes later startScan calls skip the timeout.
        if (handler != null) {
            handler.removeCallbacks(stopScanTask);
            handler = null;
        }
    }

    private IBTStateChangeListener bluetoothStateListener = new IBTStateChangeListener() {
        @Override
        public void onStateChanged(boolean open) {
            Logger.info("IBTStateChangeListener is open =" + open);
            // Events that arrive after the view detaches are ignored.
            if (!isViewAttached())
                return;
            if (open) {
                scheduleScan();
            } else {
                stopScan(true);
            }
        }
    };

    private void scheduleScan(){
        // Each call posts its own delayed task through ThreadHelper rather than the handler, so
        // onDestroy's removeCallbacks does not cancel it.
        ThreadHelper.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                scanWithPermission();
            }
        }, 500);
    }

    /**
     * There is no location-services check here; Bluetooth state alone decides between scanning and
     * the open-Bluetooth prompt.
     */
    @NeedPermission(value = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, requestCode = 1)
    private void scanWithPermission() {
        if (isBluetoothEnabled()) {
            //start scan
            startScan();
        } else {
            //jump to ble open
            getView().showOpenBluetooth();
        }
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return !(bluetoothAdapter == null || !bluetoothAdapter.isEnabled());
    }

    public void startScan() {
        String nameMarkArray[];
        // A "Qualerix-Mini" search also matches "Qualerix-Pebble-L" names.
        if("Qualerix-Mini".equals(nameMark)){
            nameMarkArray = new String[]{nameMark, "Qualerix-Pebble-L"};
        } else{
            nameMarkArray = new String[]{nameMark};
        }
        Logger.debug("startScanBT is called, nameMarkArray = "+ nameMarkArray);
        // The view's device list is not cleared before this scan.
        BluetoothHelper.getScanHelper().startScan(nameMarkArray, new IBTScanCallback() {
            @Override
            public void onNewDevicesFound(BTDeviceBean btDeviceBean) {
                Logger.info("onNewDevicesFound device Name =" + btDeviceBean.getName());
                if(paused){
                    Logger.debug("new device found, but activity has paused");
                    return;
                }
                if(getView() != null) {
                    getView().addDevice(btDeviceBean);
                }
            }
        });

        // The timeout is armed only when a view is attached and reports it as enabled.
        if(!isViewAttached() || !getView().isScanTimeoutEnabled())
            return;
        if(handler != null) {
            // Removing first makes a rescan restart the window instead of adding a second timer; a
            // scan at 0 s followed by another at 3 s ends at 8 s.
            handler.removeCallbacks(stopScanTask);
            handler.postDelayed(stopScanTask, 5 * 1000);
        }
    }

    private Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            Logger.debug("stopScanTask is called");
            // The scan is finished before any view check, so it ends even when the view is gone.
            stopScan(true);

            if(getView() == null) {
                return;
            }
            // While paused, the view gets onScanTimeoutInBackground instead of onScanTimeout.
            if(paused){
                getView().onScanTimeoutInBackground();
                return;
            }
            getView().onScanTimeout();
        }
    };

    public void stopScan(boolean isFinish) {
        if (isFinish) {
            BluetoothHelper.getScanHelper().finishScan();
        } else {
            BluetoothHelper.getScanHelper().stopScan();
        }
    }

    public void connectDevice(final String name) {
        Logger.debug("connectBT is called");
        if (TextUtils.isEmpty(name)) {
            Logger.error("connectBT name is empty  do nothing");
            return;
        }
        // The pending timeout task is not removed here and may still run while the connect is in
        // progress.
        stopScan(false);
        BluetoothHelper.getConnectHelper().connect(name, new IBTConnectCallback() {
            @Override
            public void onConnectSucceed(BTDeviceBean btDeviceBean) {
                Logger.info("connectBT Success btDeviceBean=" + btDeviceBean.toString());
                // Navigation happens only when the view is present and the screen is not paused.
                if(getView() != null && !paused) {
                    getView().showToast("音箱蓝牙连接成功", true);
                    goToWifiSettings();
                }
            }

            @Override
            public void onConnectFailed(BTDeviceBean btDeviceBean, BTConnectError failure) {
                Logger.error("connectBT Failed btDeviceBean=" + btDeviceBean.toString() + " ;" + failure.toString());
                if(getView() != null && !paused) {
                    String error = failure.getErrorCode();
                    if ("request time out".equals(error)) {
                        // Tracking uses the deviceType from the intent rather than a name taken
                        // from the view.
                        UTTracker.reportConnectTimeout(getView().getPageName(), deviceType);
                    } else {
                        UTTracker.reportConnectFailed(getView().getPageName(), deviceType);
                    }
                    String errorMsg = "request time out".equals(error) ? getString(R.string.binder_pebble_bluetooth_connect_timeout) :
                            getString(R.string.binder_pebble_bluetooth_connect_fail);
                    //showToast
                    getView().showToast("连接失败", false);
                    Logger.debug("连接失败：" + errorMsg);
                }
                // Reported on every failure, whatever the view or paused state.
                UTTracker.reportSearchConnectFailed();
            }
        });
    }

    private void goToWifiSettings() {
        Logger.info("BinderSearchDeviceBlePresenter to next step.");
        // The route carries the intent's deviceType and also isReconnect, not a type parsed from
        // the device name.
        getView().router("qualerix://binder/wifiSettings")
                .putString("deviceType", deviceType)
                .putBoolean("isReconnect", isReconnect)
                .start();
    }

}
