/*
 * DeviceManager posts this event after a list refresh when a known device's battery differs; from
 * holds that device's id.
 */
package com.qualerix.mobile.lib.entity.event.device;

public class BatteryEvent {

    private final String from;
    private final Integer battery;

    public BatteryEvent(String from, Integer battery) {
        this.from = from;
        this.battery = battery;
    }

    public String getFrom() {
        return from;
    }

    public Integer getBattery() {
        return battery;
    }

    /**
     * Prefixes the class name to the JSON of the event's fields.
     */
    @Override
    public String toString() {
        return "BatteryEvent" + com.qualerix.mobile.lib.base.json.JsonHelper.toJson(this);
    }
}
