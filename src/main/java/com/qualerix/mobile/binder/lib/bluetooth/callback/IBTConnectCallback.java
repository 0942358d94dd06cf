/*
 * Outcome of connecting to a scanned speaker: the device on success, or the device and a
 * BTConnectError giving the reason.
 */
package com.qualerix.mobile.binder.lib.bluetooth.callback;

import com.qualerix.mobile.binder.lib.bluetooth.error.BTConnectError;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;

public interface IBTConnectCallback {

    void onConnectSucceed(BTDeviceBean btDeviceBean);

    void onConnectFailed(BTDeviceBean btDeviceBean, BTConnectError failure);
}
