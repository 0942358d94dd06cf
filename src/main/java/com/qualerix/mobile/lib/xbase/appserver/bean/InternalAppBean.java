/*
 * Read-only data: five string fields with getters and no setters.
 */
package com.qualerix.mobile.lib.xbase.appserver.bean;

/**
 * A media app of the platform, as the cloud lists it.
 */
public class InternalAppBean {

    /**
     * DeviceManager.isAppSupported looks for this value in the current device's supported apps
     * list.
     */
    private String appId;
    private String nativeAppId;
    private String cloudAppId;
    private String title;
    private String dataType;

    public String getAppId() {
        return appId;
    }

    public String getNativeAppId() {
        return nativeAppId;
    }

    public String getCloudAppId() {
        return cloudAppId;
    }

    public String getTitle() {
        return title;
    }

    public String getDataType() {
        return dataType;
    }
}
