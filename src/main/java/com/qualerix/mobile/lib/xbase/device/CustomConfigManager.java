/*
 * Fetches a device's custom settings from the version 2 API and passes either the parsed
 * CustomConfigV2 or the failure code and message to the callback.
 */
package com.qualerix.mobile.lib.xbase.device;

import com.qualerix.mobile.lib.base.http.HttpClient;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.entity.bean.device.customv2.CustomConfigV2;
import com.qualerix.mobile.lib.xbase.config.EnvConfig;
import com.qualerix.mobile.lib.xbase.device.callback.GetUserCustomInfoCallback;

public class CustomConfigManager {

    public void getUserCustomInfo(String deviceId, final GetUserCustomInfoCallback callback) {
        // Nothing is cached here, so each call makes a new request; deviceId is the only
        // parameter.
        HttpClient.post(EnvConfig.apiUrl("/v2/device/user_custom_info"), CustomConfigV2.class, new HttpCallback<CustomConfigV2>() {
            @Override
            public void onSucceed(CustomConfigV2 result) {
                callback.onGetUserCustomInfoSucceed(result);
            }

            @Override
            public void onFailed(String code, String message) {
                callback.onGetUserCustomInfoFailed(code, message);
            }
        }, "deviceId", deviceId);
    }
}
