/*
 * Fetches a device's custom feature settings from the app server, turns the JSON reply into a
 * CustomConfigBeanRSR, stores it on the RKDevice held by DeviceManager, and then reports it
 * through GetCustomConfigCallback. getCustomConfig checks the device id and the device, then
 * enqueues the request, whose callback parses the reply in parseResponse. Switch-style features go
 * through buildCustomInfo, which reads a new key and an older key, while QQ music quality is read
 * as a whole object by parseCustomInfo. The config is saved before the callback fires, so code
 * reacting to success can read it from the device.
 */
package com.qualerix.mobile.settings.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpClient;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JsonHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.CustomInfoBean;
import com.qualerix.mobile.lib.entity.bean.device.CustomVtWordBean;
import com.qualerix.mobile.lib.entity.bean.device.NightModeBean;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.config.EnvConfig;
import com.qualerix.mobile.lib.xbase.device.DeviceManager;
import com.qualerix.mobile.lib.xbase.device.callback.GetCustomConfigCallback;
import com.qualerix.mobile.lib.xbase.device.helper.BaseCustomConfigHelper;
import com.qualerix.mobile.settings.bean.CustomConfigBeanRSR;

import java.util.List;

/**
 * 获取定制功能信息
 *
 */
public class CustomConfigHelper extends BaseCustomConfigHelper {

    /**
     * 获取设备的定制信息，保存到设备并回调
     *
     * @param deviceId 设备 id
     * @param callback 结果回调
     */
    @Override
    public void getCustomConfig(String deviceId, @NonNull final GetCustomConfigCallback callback) {
        // An empty id and an id DeviceManager doesn't know both fail at once with miss_argument,
        // before any request is sent.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.error("given deviceId is invalid");
            callback.onGetCustomInfoFailed("miss_argument", "given deviceId is invalid");
            return;
        }
        RKDevice rkDevice = DeviceManager.getInstance().getDevice(deviceId);
        if (rkDevice == null) {
            callback.onGetCustomInfoFailed("miss_argument", "given deviceId is invalid");
            return;
        }

        // The request carries the type id of the looked-up RKDevice with the device id and the
        // custom_config namespace; the reply arrives below as a String.
        HttpClient.request()
                .url(EnvConfig.getApiConfig().getBaseUrl() + "/v2/device/device_all_info")
                .param("deviceTypeId", rkDevice.getDevice_type_id())
                .param("deviceId", deviceId)
                .param("namespace", "custom_config")
                .build()
                .call()
                .enqueue(String.class, new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String response) {
                        parseResponse(response);
                    }

                    @Override
                    public void onFailed(String code, String error) {
                        // Server errors reach the caller with their own code and message.
                        Logger.error("ErrorMag: " + error);
                        callback.onGetCustomInfoFailed(code, error);
                    }

                    public void parseResponse(String response) {
                        Logger.debug("getCustomConfig success, response = " + response);
                        // An empty reply still counts as success: the device gets a blank config
                        // and the callback receives a separate blank instance, not the same
                        // object.
                        if (TextUtils.isEmpty(response)) {
                            saveCustomConfig(deviceId, new CustomConfigBeanRSR());
                            callback.onGetCustomInfoSucceed(new CustomConfigBeanRSR());
                            return;
                        }

                        CustomConfigBeanRSR customConfig = new CustomConfigBeanRSR();

                        // vt_words holds a JSON list that is parsed into CustomVtWordBean items.
                        String customWakeupWords = JsonHelper.getString(response, "vt_words");
                        List<CustomVtWordBean> customVtWords
                                = JsonHelper.fromJsonList(customWakeupWords, CustomVtWordBean.class);

                        // 常亮待机
                        CustomInfoBean customStandbyLight = buildCustomInfo(response, "standbyLight", "lightswitch");

                        // 唤醒音效
                        CustomInfoBean customWakeUpSoundEffects = buildCustomInfo(response, "wakeupSoundEffects", "awakeswitch");

                        // 连续追问
                        CustomInfoBean customContinuousDialog = buildCustomInfo(response, "continuousDialog", "pickupswitch");

                        // gsensor
                        CustomInfoBean customGsensor = buildCustomInfo(response, "gsensor", "");

                        // 静音功能
                        CustomInfoBean customMuteInnerSpeaker = buildCustomInfo(response, "muteInnerSpeaker", "muteInnerSpeaker");

                        // QQ Music Quality
                        CustomInfoBean customQQMusicQuality = parseCustomInfo(response, "qqMusicQuality");

                        // night mode
                        String customNightMode = JsonHelper.getString(response, "nightMode");
                        // nightMode is set only when the key has a value; otherwise the bean keeps
                        // its default.
                        if (!TextUtils.isEmpty(customNightMode)) {
                            customConfig.setNightMode(JsonHelper.fromJson(customNightMode, NightModeBean.class));
                        }

                        // 唤醒词
                        customConfig.setVt_words(customVtWords);
                        // 常亮待机
                        customConfig.setStandbyLight(customStandbyLight);
                        // 唤醒音效
                        customConfig.setWakeupSoundEffects(customWakeUpSoundEffects);
                        // 连续追问
                        customConfig.setContinuousDialog(customContinuousDialog);
                        // gsensor
                        customConfig.setGsensor(customGsensor);
                        // 静音功能
                        customConfig.setMuteInnerSpeaker(customMuteInnerSpeaker);
                        // QQ Music Quality
                        customConfig.setQQMusicQuality(customQQMusicQuality);

                        Logger.debug("get custom config success for device: " + deviceId
                                + ", customConfig: " + JsonHelper.toJson(customConfig));

                        // save the custom config to the device
                        saveCustomConfig(deviceId, customConfig);
                        // 通知回调
                        callback.onGetCustomInfoSucceed(customConfig);
                    }
                });
    }

    /**
     * Looks the device up again when the reply arrives; if it is gone by then the config is only
     * logged, and parseResponse still calls the callback with it.
     */
    private static void saveCustomConfig(String deviceId, CustomConfigBeanRSR config) {
        RKDevice device = DeviceManager.getInstance().getDevice(deviceId);
        if (device == null) {
            Logger.warn("Can't find the device by the deviceId: " + deviceId);
        } else {
            Logger.debug("The custom config has been updated for device: " + deviceId);
            device.setCustomConfig(config);
        }
    }

    /**
     * The action is "open" if the key's value contains "open" anywhere, else "close" if it
     * contains "close", else it stays unset. A value containing both words reads as open. An empty
     * oldKey, as used for gsensor, leaves oldAction unset.
     */
    private static CustomInfoBean buildCustomInfo(String response, String key, String oldKey) {
        // A fresh bean is returned even when neither key is present, so every switch field set in
        // parseResponse is non-null.
        CustomInfoBean result = new CustomInfoBean();
        String config = JsonHelper.getString(response, key);
        if (!TextUtils.isEmpty(config)) {
            // contains is a substring test, so a value such as "reopen" also counts as open.
            if (config.contains("open")) {
                result.setAction("open");
            } else if (config.contains("close")) {
                result.setAction("close");
            }
        }
        if (!TextUtils.isEmpty(oldKey)) {
            // oldAction takes the old key's raw string as it is, with no open/close mapping.
            result.setOldAction(JsonHelper.getString(response, oldKey));
        }
        return result;
    }

    /**
     * Unlike buildCustomInfo, the key's value is deserialized as a whole CustomInfoBean; a missing
     * or empty value gives a blank bean.
     */
    private static CustomInfoBean parseCustomInfo(String response, String key) {
        CustomInfoBean result = new CustomInfoBean();
        String value = JsonHelper.getString(response, key);
        if (!TextUtils.isEmpty(value)) {
            result = JsonHelper.fromJson(value, CustomInfoBean.class);
        }
        return result;
    }

}
