package com.qualerix.mobile.lib.xbase.appserver.bean;

/**
 * One row of a device's settings page, from the device type's config. action is "SWITCH",
 * "UPDATE" (a value shown in the row) or "DIALOG"; a row with a linkUrl opens that page.
 */
public class DeviceSettingBean {

    private String type;
    private String title;
    private String value;
    private String linkUrl;
    private String action;
    private String switchAction;
    private String switchStatus;
    private boolean needOnline;
    private String minVersion;
    private String maxVersion;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getAction() {
        return action;
    }

    public String getSwitchAction() {
        return switchAction;
    }

    public String getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(String switchStatus) {
        this.switchStatus = switchStatus;
    }

    public boolean isNeedOnline() {
        return needOnline;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getMaxVersion() {
        return maxVersion;
    }
}
