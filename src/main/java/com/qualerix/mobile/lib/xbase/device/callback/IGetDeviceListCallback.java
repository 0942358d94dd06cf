/*
 * Receives the loaded list of RKDevice, or an error code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

import com.qualerix.mobile.lib.entity.bean.device.RKDevice;

import java.util.List;

public interface IGetDeviceListCallback {

    void onGetDeviceListSucceed(List<RKDevice> rkDevices);

    void onGetDeviceListFailed(String errorCode, String errorMsg);
}
