package com.qualerix.mobile.lib.xbase.device;

import com.qualerix.mobile.lib.base.http.HttpClient;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.xbase.config.EnvConfig;
import com.qualerix.mobile.lib.xbase.device.callback.UpdateConfigCallback;
import com.qualerix.mobile.lib.xbase.device.callback.UpdateSwitchCallback;

/**
 * Sends a device's switches ("open"/"close") and config values to the cloud.
 */
public class SettingManager {

    public void updateSwitch(String deviceId, String type, String status, final UpdateSwitchCallback callback) {
        HttpClient.post(EnvConfig.apiUrl("/v1/device/switch"), String.class, new HttpCallback<String>() {
            @Override
            public void onSucceed(String result) {
                callback.onUpdateSwitchSucceed();
            }

            @Override
            public void onFailed(String code, String message) {
                callback.onUpdateSwitchFailed(code, message);
            }
        }, "deviceId", deviceId, "type", type, "status", status);
    }

    public void updateConfig(String deviceId, String key, String value, final UpdateConfigCallback callback) {
        HttpClient.post(EnvConfig.apiUrl("/v1/device/config"), String.class, new HttpCallback<String>() {
            @Override
            public void onSucceed(String result) {
                callback.onSucceed();
            }

            @Override
            public void onFailed(String code, String message) {
                callback.onFailed(code, message);
            }
        }, "deviceId", deviceId, "key", key, "value", value);
    }
}
