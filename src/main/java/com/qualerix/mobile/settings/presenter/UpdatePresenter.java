/*
 * Takes the device id from the page URI's "deviceId" query and looks the device up in the device
 * manager. getDeviceInfo posts the id to the version endpoint, stores the answer on the device and
 * shows it; a status of "downloading" or "updating" starts the activity's polling. startUpdate
 * posts to the update endpoint and starts polling on success, or shows the error code on failure.
 */
package com.qualerix.mobile.settings.presenter;

import com.qualerix.mobile.appbase.mvp.BasePresenter;
import com.qualerix.mobile.lib.base.http.HttpClient;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.config.EnvConfig;
import com.qualerix.mobile.lib.xbase.device.DeviceCenter;
import com.qualerix.mobile.settings.activity.DeviceUpdateActivity;

/**
 * The system update of the device named by the "deviceId" query of the page's URI: shows the
 * version info, starts an update and follows it while it downloads and installs.
 */
public class UpdatePresenter extends BasePresenter<DeviceUpdateActivity> {

    public UpdatePresenter(DeviceUpdateActivity view) {
        super(view);
    }

    @Override
    protected void onCreate() {
        getDeviceInfo(getUri().getQueryParameter("deviceId"));
    }

    public void getDeviceInfo(String deviceId) {
        final RKDevice device = DeviceCenter.getDeviceManager().getDevice(deviceId);
        if (device == null) {
            // An unknown id does nothing: no request is made and no error view is shown.
            return;
        }
        HttpClient.post(EnvConfig.apiUrl("/v1/device/version"), RKDevice.VersionInfo.class, new HttpCallback<RKDevice.VersionInfo>() {
            @Override
            public void onSucceed(RKDevice.VersionInfo versionInfo) {
                // Stored before the attach check, so the device keeps the info even when the page
                // has closed.
                device.setVersionInfo(versionInfo);
                if (!isActivityAttached()) {
                    return;
                }
                getActivity().showDeviceInfo(device);
                // A null answer counts as having no status and starts no polling.
                String status = versionInfo == null ? null : versionInfo.getStatus();
                if ("downloading".equals(status) || "updating".equals(status)) {
                    getActivity().startPolling();
                }
            }

            @Override
            public void onFailed(String code, String message) {
                if (isActivityAttached()) {
                    getActivity().showErrorView();
                }
            }
        }, "deviceId", deviceId);
    }

    /**
     * Unlike getDeviceInfo, sends the id as given without checking that the device exists.
     */
    public void startUpdate(String deviceId) {
        HttpClient.post(EnvConfig.apiUrl("/v1/device/update"), String.class, new HttpCallback<String>() {
            @Override
            public void onSucceed(String result) {
                if (isActivityAttached()) {
                    getActivity().startPolling();
                }
            }

            @Override
            public void onFailed(String code, String message) {
                if (isActivityAttached()) {
                    // Only the error code reaches the page; the message is not used.
                    getActivity().showUpdateError(code);
                }
            }
        }, "deviceId", deviceId);
    }
}
