/*
 * DeviceManager posts this for each device that a freshly loaded list no longer holds.
 */
package com.qualerix.mobile.lib.entity.event.device;

public class EventUnbind {

    private final String deviceId;

    public EventUnbind(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
