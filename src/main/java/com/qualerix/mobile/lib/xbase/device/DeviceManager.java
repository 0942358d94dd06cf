package com.qualerix.mobile.lib.xbase.device;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpClient;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.event.device.BatteryEvent;
import com.qualerix.mobile.lib.entity.event.device.EventCurrentDeviceChange;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceStatus;
import com.qualerix.mobile.lib.entity.event.device.EventUnbind;
import com.qualerix.mobile.lib.entity.event.device.EventUpdateDeviceNick;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.config.EnvConfig;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceListCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * The account's devices as last loaded from the cloud, and the current device (the one the app
 * plays on). A refresh posts EventDeviceStatus for each device that is new or whose state changed,
 * BatteryEvent for each whose battery changed, EventUpdateDeviceNick for each whose nick changed,
 * EventUnbind for each that the fresh list no longer holds, and EventCurrentDeviceChange when the
 * current device changes.
 */
public class DeviceManager {

    private static final DeviceManager INSTANCE = new DeviceManager();
    private List<RKDevice> devices = new ArrayList<>();
    private RKDevice currentDevice;

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public RKDevice getDevice(String deviceId) {
        for (RKDevice device : devices) {
            if (TextUtils.equals(device.getId(), deviceId)) {
                return device;
            }
        }
        return null;
    }

    public List<RKDevice> getDeviceList() {
        return new ArrayList<>(devices);
    }

    public RKDevice getCurrentDevice() {
        return currentDevice;
    }

    /**
     * Whether the current device plays the app; null when that is not known.
     */
    public Boolean isAppSupported(InternalAppBean app) {
        if (app == null || currentDevice == null || currentDevice.getSupportedApps() == null) {
            return null;
        }
        return currentDevice.getSupportedApps().contains(app.getAppId());
    }

    /**
     * Asks the cloud to pass the app's play state of the current device on to this app.
     */
    public void subscribeApp(String appId) {
        if (currentDevice == null || appId == null) {
            return;
        }
        HttpClient.post(EnvConfig.apiUrl("/v1/device/subscribe"), String.class, new HttpCallback<String>() {
            @Override
            public void onSucceed(String result) {
            }

            @Override
            public void onFailed(String code, String message) {
                Logger.error("subscribeApp failed ", code, " ", message);
            }
        }, "deviceId", currentDevice.getId(), "appId", appId);
    }

    public void refreshDeviceList() {
        getDeviceList(null);
    }

    /**
     * Loads the list from the cloud into the cache, then hands a copy to the callback (if any).
     */
    public void getDeviceList(final IGetDeviceListCallback callback) {
        HttpClient.post(EnvConfig.apiUrl("/v1/device/list"), RKDevice[].class, new HttpCallback<RKDevice[]>() {
            @Override
            public void onSucceed(RKDevice[] result) {
                updateDevices(result == null ? new ArrayList<RKDevice>() : Arrays.asList(result));
                if (callback != null) {
                    callback.onGetDeviceListSucceed(getDeviceList());
                }
            }

            @Override
            public void onFailed(String code, String message) {
                Logger.error("getDeviceList failed ", code, " ", message);
                if (callback != null) {
                    callback.onGetDeviceListFailed(code, message);
                }
            }
        });
    }

    private void updateDevices(List<RKDevice> fresh) {
        List<Object> events = new ArrayList<>();
        List<String> freshIds = new ArrayList<>();
        for (RKDevice device : fresh) {
            freshIds.add(device.getId());
        }
        for (RKDevice old : devices) {
            if (!freshIds.contains(old.getId())) {
                events.add(new EventUnbind(old.getId()));
            }
        }
        for (RKDevice device : fresh) {
            RKDevice old = getDevice(device.getId());
            if (old == null || !TextUtils.equals(old.getState(), device.getState())) {
                events.add(new EventDeviceStatus(device.getId(), device.getState()));
            }
            if (old != null) {
                // the custom config is loaded apart from the list: keep it
                device.setCustomConfig(old.getCustomConfig());
                if (!Objects.equals(old.getBattery(), device.getBattery())) {
                    events.add(new BatteryEvent(device.getId(), device.getBattery()));
                }
                if (!TextUtils.equals(old.getNick(), device.getNick())) {
                    events.add(new EventUpdateDeviceNick(device.getId(), device.getNick()));
                }
            }
        }
        devices = new ArrayList<>(fresh);
        for (Object event : events) {
            EventBus.getDefault().post(event);
        }
        updateCurrentDevice();
    }

    public void removeDevice(String deviceId) {
        devices.remove(getDevice(deviceId));
        updateCurrentDevice();
    }

    /**
     * The current device stays while it is in the list; otherwise the first device takes its place.
     */
    private void updateCurrentDevice() {
        RKDevice current = currentDevice == null ? null : getDevice(currentDevice.getId());
        if (current == null && !devices.isEmpty()) {
            current = devices.get(0);
        }
        boolean changed = current == null ? currentDevice != null
                : currentDevice == null || !current.getId().equals(currentDevice.getId());
        currentDevice = current;
        if (changed) {
            EventBus.getDefault().post(new EventCurrentDeviceChange(current == null ? null : current.getId()));
        }
    }
}
