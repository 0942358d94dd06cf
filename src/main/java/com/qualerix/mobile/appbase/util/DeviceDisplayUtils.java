package com.qualerix.mobile.appbase.util;

import android.text.TextUtils;

import com.qualerix.mobile.lib.entity.bean.device.RKDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * How devices are shown to the user.
 */
public class DeviceDisplayUtils {

    /**
     * The nick if set, else the type name.
     */
    public static String formatNick(String nick, String typeName) {
        return TextUtils.isEmpty(nick) ? typeName : nick;
    }

    /**
     * The devices that can be shown: those with an id; a null list gives an empty one.
     */
    public static List<RKDevice> getDisplayDevices(List<RKDevice> devices) {
        List<RKDevice> displayDevices = new ArrayList<>();
        if (devices != null) {
            for (RKDevice device : devices) {
                if (device != null && !TextUtils.isEmpty(device.getId())) {
                    displayDevices.add(device);
                }
            }
        }
        return displayDevices;
    }
}
