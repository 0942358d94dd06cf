package com.qualerix.mobile.lib.xbase.device.helper;

import com.qualerix.mobile.lib.xbase.device.callback.GetCustomConfigCallback;

/**
 * Loads a device's custom config from the cloud and keeps it on the device; each product gives its
 * own reading of the answer.
 */
public abstract class BaseCustomConfigHelper {

    public abstract void getCustomConfig(String deviceId, GetCustomConfigCallback callback);
}
