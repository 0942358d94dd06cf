/*
 * Outcome of sending data to a speaker: the device on success, or the device and a
 * BluetoothException on failure.
 */
package com.qualerix.mobile.binder.lib.bluetooth.callback;

import com.qualerix.mobile.binder.lib.bluetooth.exception.BluetoothException;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;

public interface SendDataCallback {

    void onSendSucceed(BTDeviceBean btDeviceBean);

    void onSendFailed(BTDeviceBean btDeviceBean, BluetoothException exception);
}
