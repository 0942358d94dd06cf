package com.qualerix.mobile.lib.xbase.appserver.bean;

import java.util.List;

/**
 * A device type: its id, its name (as in the speaker's Bluetooth name), its Chinese name and
 * picture, and the sections of its settings page.
 */
public class DeviceTypeInfoBean {

    private String id;
    private String name;
    private String cnName;
    private String imageUrl;
    private List<List<DeviceSettingBean>> settings;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCnName() {
        return cnName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<List<DeviceSettingBean>> getSettings() {
        return settings;
    }
}
