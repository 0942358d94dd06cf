package com.qualerix.mobile.lib.xbase.util;

import com.qualerix.mobile.lib.entity.bean.device.RKDevice;

import java.math.BigInteger;

public class DeviceVersionUtils {

    /**
     * The system version the device runs; null when unknown.
     */
    public static String getDeviceVersion(RKDevice device) {
        return device.getVersionInfo() == null ? null : device.getVersionInfo().getCurrentVersion();
    }

    /**
     * Compares dotted versions part by part, as numbers where both parts are ("2.10.0" is after
     * "2.9.0"), else as text; a missing part counts as "0".
     */
    public static int compareVersions(String version, String other) {
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            String part = i < parts.length ? parts[i] : "0";
            String otherPart = i < otherParts.length ? otherParts[i] : "0";
            int result = part.matches("\\d+") && otherPart.matches("\\d+")
                    ? new BigInteger(part).compareTo(new BigInteger(otherPart)) : part.compareTo(otherPart);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
