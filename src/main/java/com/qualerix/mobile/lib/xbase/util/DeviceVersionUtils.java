package com.qualerix.mobile.lib.xbase.util;

import com.qualerix.mobile.lib.entity.bean.device.RKDevice;

public class DeviceVersionUtils {

    /**
     * The system version the device runs; null when unknown.
     */
    public static String getDeviceVersion(RKDevice device) {
        return device.getVersionInfo() == null ? null : device.getVersionInfo().getCurrentVersion();
    }
}
