/*
 * Polls the remote device list every 3 seconds and compares the count of displayable devices
 * against a baseline taken at creation from the list DeviceManager returns synchronously. Polling
 * starts at once in onCreate. It stops either when a fetch returns more display devices than the
 * baseline, at which point the view is notified, or in onDestroy. Fetch failures are only logged,
 * and polling continues.
 */
package com.qualerix.mobile.binder.presenter;

import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.appbase.util.DeviceDisplayUtils;
import com.qualerix.mobile.binder.activity.WifiQRActivity;
import com.qualerix.mobile.lib.base.thread.ThreadHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.device.DeviceManager;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceListCallback;

import java.util.List;

public class WifiQRPresenter extends BasePresenter<WifiQRActivity> {

    /**
     * Baseline count of display devices taken in onCreate; a fetch counts as new only when it
     * exceeds this value.
     */
    private int deviceCount = 0;

    public WifiQRPresenter(WifiQRActivity view) {
        super(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        deviceCount = DeviceDisplayUtils.getDisplayDevices(DeviceManager.getInstance().getDeviceList()).size();
        startPolling();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPolling();
    }

    private void startPolling() {
        Logger.debug("Start to get device List.");
        // The first run has no delay, and later runs follow every 3000 ms.
        ThreadHelper.getInstance().scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                fetchDeviceList();
            }
        }, 0, 3000);
    }

    private void stopPolling() {
        Logger.debug("Stop to get device List.");
        // Called both when a new device is detected and in onDestroy, so it can run twice.
        ThreadHelper.getInstance().cancelSchedule();
    }

    public void fetchDeviceList() {
        Logger.debug("Start to get deviceList by Remote.");
        DeviceManager.getInstance().getDeviceList(new IGetDeviceListCallback() {
            @Override
            public void onGetDeviceListSucceed(List<RKDevice> rkDevices) {
                List<RKDevice> displayDevices = DeviceDisplayUtils.getDisplayDevices(rkDevices);
                Logger.info("onGetRemoteDeviceListSuccess is success ");
                // Results that arrive after the view detaches are dropped.
                if (!isViewAttached()) {
                    Logger.warn("The activity is fishing.");
                    return;
                }
                // A null or empty display list is treated as no change, and polling continues.
                if(CollectionUtils.isEmpty(displayDevices)){
                    Logger.warn("The list is emptys.");
                    return;
                }
                // The filtered remote list must be strictly larger than the baseline. A same-size
                // list with a replaced device does not count as new.
                if (displayDevices.size() > deviceCount) {
                    // With a baseline of 2, a fetch of 3 display devices stops polling before
                    // notifying the view, while a fetch of 2 keeps polling.
                    Logger.debug("This list is have new device.");
                    stopPolling();
                    getView().onNewDeviceFound();
                } else {
                    Logger.debug("This list is not have new device.");
                }
            }

            @Override
            public void onGetDeviceListFailed(String errorCode, String errorMsg) {
                // Failures are only logged; the next scheduled run retries.
                Logger.error("onGetDeviceListFailed is failed errorCode=" + errorCode + "errorMsg=" + errorMsg);
            }
        });
    }

}
