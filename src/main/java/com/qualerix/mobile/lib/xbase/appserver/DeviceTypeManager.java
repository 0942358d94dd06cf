package com.qualerix.mobile.lib.xbase.appserver;

import android.text.TextUtils;

import com.qualerix.mobile.lib.xbase.appserver.bean.DeviceTypeInfoBean;

public class DeviceTypeManager {

    private static final DeviceTypeManager INSTANCE = new DeviceTypeManager();

    public static DeviceTypeManager getInstance() {
        return INSTANCE;
    }

    /**
     * The device type of that name (as in a speaker's Bluetooth name); null when unknown.
     */
    public DeviceTypeInfoBean getDeviceTypeInfo(String name) {
        for (DeviceTypeInfoBean info : AppServerHelper.getInstance().getDeviceTypeInfos()) {
            if (TextUtils.equals(info.getName(), name)) {
                return info;
            }
        }
        return null;
    }
}
