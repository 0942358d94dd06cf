/*
 * Carries two strings about a device reset, from and status, both fixed by the constructor.
 */
package com.qualerix.mobile.lib.entity.event.device;

public class EventDeviceReset {

    private final String from;
    private final String status;

    public EventDeviceReset(String from, String status) {
        this.from = from;
        this.status = status;
    }

    public String getFrom() {
        return from;
    }

    public String getStatus() {
        return status;
    }
}
