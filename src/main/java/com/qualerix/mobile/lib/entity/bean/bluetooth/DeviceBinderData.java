package com.qualerix.mobile.lib.entity.bean.bluetooth;

/**
 * What a speaker needs to join the network and the account: Wi-Fi SSID, BSSID and password, and the
 * user's phone.
 */
public class DeviceBinderData {

    private String ssid;
    private String bssid;
    private String pwd;
    private String phone;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final DeviceBinderData data = new DeviceBinderData();

        public Builder setSsid(String ssid) {
            data.ssid = ssid;
            return this;
        }

        public Builder setBssid(String bssid) {
            data.bssid = bssid;
            return this;
        }

        public Builder setPwd(String pwd) {
            data.pwd = pwd;
            return this;
        }

        public Builder setPhone(String phone) {
            data.phone = phone;
            return this;
        }

        public DeviceBinderData build() {
            return data;
        }
    }
}
