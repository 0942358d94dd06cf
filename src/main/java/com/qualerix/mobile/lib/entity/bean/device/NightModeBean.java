/*
 * A mutable holder for one night-mode setting; the times and the action are kept as text and are
 * neither checked nor parsed here.
 */
package com.qualerix.mobile.lib.entity.bean.device;

/**
 * A speaker's night mode: "H:MM" start and end, and the action "open" or "close".
 */
public class NightModeBean {

    private String startTime;
    private String endTime;
    private String action;

    /**
     * Leaves every field null, for JSON mapping or the setters to fill.
     */
    public NightModeBean() {
    }

    /**
     * Takes values in start, end, action order, for example ("22:00", "7:00", "open").
     */
    public NightModeBean(String startTime, String endTime, String action) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.action = action;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
