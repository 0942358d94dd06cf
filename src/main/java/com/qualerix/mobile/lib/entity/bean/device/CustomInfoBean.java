package com.qualerix.mobile.lib.entity.bean.device;

/**
 * One custom setting of a speaker: its action ("open"/"close" or a value) and the old protocol's.
 */
public class CustomInfoBean {

    private String action;
    private String oldAction;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getOldAction() {
        return oldAction;
    }

    public void setOldAction(String oldAction) {
        this.oldAction = oldAction;
    }
}
