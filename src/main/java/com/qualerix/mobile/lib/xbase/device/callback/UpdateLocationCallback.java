/*
 * Receives the location that was saved, or an error code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

import com.qualerix.mobile.lib.entity.bean.device.RKDeviceLocation;

public interface UpdateLocationCallback {

    void onUpdateLocationSucceed(RKDeviceLocation deviceLocation);

    void onUpdateLocationFailed(String code, String errorMsg);
}
