/*
 * DeviceManager posts this event after a refresh for each device that is new or whose state
 * changed; state holds the new value, such as "online", "offline" or "ping".
 */
package com.qualerix.mobile.lib.entity.event.device;

public class EventDeviceStatus {

    private final String deviceId;
    private final String state;

    public EventDeviceStatus(String deviceId, String state) {
        this.deviceId = deviceId;
        this.state = state;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getState() {
        return state;
    }

    /**
     * Prefixes the class name to the JSON of the event's fields.
     */
    @Override
    public String toString() {
        return "EventDeviceStatus" + com.qualerix.mobile.lib.base.json.JsonHelper.toJson(this);
    }
}
