package com.qualerix.mobile.lib.xbase.device;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualerix.mobile.lib.base.http.HttpClient;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.config.EnvConfig;
import com.qualerix.mobile.lib.xbase.device.callback.UpdateConfigCallback;
import com.qualerix.mobile.lib.xbase.device.callback.UpdateSwitchCallback;

/**
 * Sends a device's switches ("open"/"close") and config values to the cloud; a change the cloud
 * accepted goes into the app's copy of the device's custom config too.
 */
public class SettingManager {

    private static final Gson GSON = new Gson();

    public void updateSwitch(final String deviceId, final String type, final String status, final UpdateSwitchCallback callback) {
        HttpClient.post(EnvConfig.apiUrl("/v1/device/switch"), String.class, new HttpCallback<String>() {
            @Override
            public void onSucceed(String result) {
                keepInCustomConfig(deviceId, type, status);
                callback.onUpdateSwitchSucceed();
            }

            @Override
            public void onFailed(String code, String message) {
                callback.onUpdateSwitchFailed(code, message);
            }
        }, "deviceId", deviceId, "type", type, "status", status);
    }

    public void updateConfig(final String deviceId, final String key, final String value, final UpdateConfigCallback callback) {
        HttpClient.post(EnvConfig.apiUrl("/v1/device/config"), String.class, new HttpCallback<String>() {
            @Override
            public void onSucceed(String result) {
                keepInCustomConfig(deviceId, key, value);
                callback.onSucceed();
            }

            @Override
            public void onFailed(String code, String message) {
                callback.onFailed(code, message);
            }
        }, "deviceId", deviceId, "key", key, "value", value);
    }

    /**
     * Sets the key in the custom config (whatever its class) in the cloud's form: a JSON object as
     * it is, any other value as {"action": value}. A device whose config is not loaded is skipped.
     */
    private static void keepInCustomConfig(String deviceId, String key, String value) {
        RKDevice device = DeviceManager.getInstance().getDevice(deviceId);
        if (device == null || device.getCustomConfig() == null) {
            return;
        }
        JsonObject config = GSON.toJsonTree(device.getCustomConfig()).getAsJsonObject();
        if (value.startsWith("{")) {
            config.add(key, JsonParser.parseString(value));
        } else {
            JsonObject action = new JsonObject();
            action.addProperty("action", value);
            config.add(key, action);
        }
        device.setCustomConfig(GSON.fromJson(config, device.getCustomConfig().getClass()));
    }
}
