package com.qualerix.mobile.lib.entity.bean.device;

import java.util.List;

/**
 * A speaker of the account, as the cloud lists it. state is "online", "offline" or "ping".
 */
public class RKDevice {

    private String id;
    private String nick;
    private String typeName;
    private String device_type_id;
    private String state;
    private Integer battery;
    private RKDeviceLocation location;
    private CustomConfigBean customConfig;
    private VersionInfo versionInfo;
    private List<String> supportedApps;

    /**
     * The system version the device runs, and the pending one: status is empty when the device is
     * up to date, else "waiting", "downloading" or "updating".
     */
    public static class VersionInfo {
        private String status;
        private String version;
        private String changelog;
        private String currentVersion;
        private String currentChangelog;

        public String getStatus() {
            return status;
        }

        public String getVersion() {
            return version;
        }

        public String getChangelog() {
            return changelog;
        }

        public String getCurrentVersion() {
            return currentVersion;
        }

        public String getCurrentChangelog() {
            return currentChangelog;
        }
    }

    public String getId() {
        return id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getDevice_type_id() {
        return device_type_id;
    }

    public String getState() {
        return state;
    }

    public boolean isOnline() {
        return !"offline".equals(state);
    }

    public Integer getBattery() {
        return battery;
    }

    public void setBattery(Integer battery) {
        this.battery = battery;
    }

    public RKDeviceLocation getLocation() {
        return location;
    }

    public void setLocation(RKDeviceLocation location) {
        this.location = location;
    }

    public CustomConfigBean getCustomConfig() {
        return customConfig;
    }

    public void setCustomConfig(CustomConfigBean customConfig) {
        this.customConfig = customConfig;
    }

    /**
     * The media apps the device can play; null when the cloud does not say.
     */
    public List<String> getSupportedApps() {
        return supportedApps;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }
}
