/*
 * DeviceManager posts this after a refresh for each known device whose nick differs from the
 * cached one, carrying the new nick.
 */
package com.qualerix.mobile.lib.entity.event.device;

public class EventUpdateDeviceNick {

    private final String deviceId;
    private final String newNickName;

    public EventUpdateDeviceNick(String deviceId, String newNickName) {
        this.deviceId = deviceId;
        this.newNickName = newNickName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getNewNickName() {
        return newNickName;
    }
}
