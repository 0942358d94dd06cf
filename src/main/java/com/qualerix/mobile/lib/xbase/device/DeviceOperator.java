/*
 * Sends nickname, location, unbind and reset requests for one device to the cloud, each as an
 * asynchronous post whose HttpCallback reports back. On success, the nickname and location calls
 * update the RKDevice cached in DeviceManager before telling the caller, and unbind removes the
 * device from that cache. A device missing from the cache is skipped without error. Nickname
 * changes and both outcomes of a reset are also posted on the default EventBus. Only resetDevice
 * checks its callback for null; the other methods call theirs unconditionally.
 */
package com.qualerix.mobile.lib.xbase.device;

import com.qualerix.mobile.lib.base.Callback;
import com.qualerix.mobile.lib.base.http.HttpClient;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JsonHelper;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.device.RKDeviceLocation;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceReset;
import com.qualerix.mobile.lib.entity.event.device.EventUpdateDeviceNick;
import com.qualerix.mobile.lib.xbase.config.EnvConfig;
import com.qualerix.mobile.lib.xbase.device.callback.UnbindDeviceCallback;
import com.qualerix.mobile.lib.xbase.device.callback.UpdateLocationCallback;
import com.qualerix.mobile.lib.xbase.device.callback.UpdateNickNameCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Changes to a device through the cloud; each success updates the device cache first.
 */
public class DeviceOperator {

    /**
     * The cache and EventUpdateDeviceNick change only after the cloud accepts the nick; a failure
     * leaves both as they were and passes the server's code and message through.
     */
    public void updateNickName(final String deviceId, final String nick, final UpdateNickNameCallback callback) {
        HttpClient.post(EnvConfig.apiUrl("/v1/device/nick"), String.class, new HttpCallback<String>() {
            @Override
            public void onSucceed(String result) {
                // The device is looked up when the answer arrives, not when the call is made, so a
                // device removed while the request was in flight is simply not updated.
                RKDevice device = DeviceManager.getInstance().getDevice(deviceId);
                if (device != null) {
                    device.setNick(nick);
                }
                // Posted even when the device is not cached, so subscribers hear of the change
                // either way.
                EventBus.getDefault().post(new EventUpdateDeviceNick(deviceId, nick));
                // Reports the nick that was sent; the server's result string is not read.
                callback.onUpdateNickNameSucceed(nick);
            }

            @Override
            public void onFailed(String code, String message) {
                callback.onUpdateNickNameFailed(code, message);
            }
        }, "deviceId", deviceId, "nick", nick);
    }

    /**
     * The location goes up as JSON text made by JsonHelper. On success it is set on the cached
     * device and passed to the callback, and unlike a nickname change no event is posted.
     */
    public void updateLocation(final String deviceId, final RKDeviceLocation location, final UpdateLocationCallback callback) {
        HttpClient.post(EnvConfig.apiUrl("/v1/device/location"), String.class, new HttpCallback<String>() {
            @Override
            public void onSucceed(String result) {
                RKDevice device = DeviceManager.getInstance().getDevice(deviceId);
                if (device != null) {
                    device.setLocation(location);
                }
                callback.onUpdateLocationSucceed(location);
            }

            @Override
            public void onFailed(String code, String message) {
                callback.onUpdateLocationFailed(code, message);
            }
        }, "deviceId", deviceId, "location", JsonHelper.toJson(location));
    }

    /**
     * The device is removed from DeviceManager before the caller is told, so the cache has changed
     * by the time onUnbindDeviceSucceed runs; on failure the cache is kept.
     */
    public void unbindDevice(final String deviceId, final UnbindDeviceCallback callback) {
        HttpClient.post(EnvConfig.apiUrl("/v1/device/unbind"), String.class, new HttpCallback<String>() {
            @Override
            public void onSucceed(String result) {
                DeviceManager.getInstance().removeDevice(deviceId);
                callback.onUnbindDeviceSucceed();
            }

            @Override
            public void onFailed(String code, String message) {
                callback.onUnbindDeviceFailed(code, message);
            }
        }, "deviceId", deviceId);
    }

    /**
     * The speaker's answer, which the cloud relays, is posted as EventDeviceReset; without an
     * answer the status is empty. The callback, if any, gets the status.
     */
    public void resetDevice(final String deviceId, final Callback<String> callback) {
        HttpClient.post(EnvConfig.apiUrl("/v1/device/reset"), String.class, new HttpCallback<String>() {
            @Override
            public void onSucceed(String result) {
                // The same status string goes to the event and then to the callback, with the
                // event first.
                String status = JsonHelper.getString(result, "status");
                EventBus.getDefault().post(new EventDeviceReset(deviceId, status));
                if (callback != null) {
                    callback.onSucceed(status);
                }
            }

            @Override
            public void onFailed(String code, String message) {
                // A failed request still posts EventDeviceReset, with an empty status, so a
                // listener gets an event for either outcome.
                EventBus.getDefault().post(new EventDeviceReset(deviceId, ""));
                if (callback != null) {
                    callback.onFailed(code, message);
                }
            }
        }, "deviceId", deviceId);
    }
}
