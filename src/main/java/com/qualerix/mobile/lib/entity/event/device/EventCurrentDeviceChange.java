/*
 * DeviceManager posts this when the current device changes; deviceId is null once no device is
 * left.
 */
package com.qualerix.mobile.lib.entity.event.device;

public class EventCurrentDeviceChange {

    private final String deviceId;

    public EventCurrentDeviceChange(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
