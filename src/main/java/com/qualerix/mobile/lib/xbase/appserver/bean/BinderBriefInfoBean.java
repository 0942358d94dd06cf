package com.qualerix.mobile.lib.xbase.appserver.bean;

/**
 * A bindable device type: its type id and name, the mark its Bluetooth name starts with, and how
 * the add-device page shows it.
 */
public class BinderBriefInfoBean {

    private String deviceTypeId;
    private String deviceType;
    private String nameMark;
    private String cnName;
    private String imageUrl;

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getNameMark() {
        return nameMark;
    }

    public String getCnName() {
        return cnName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
