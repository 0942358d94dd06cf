/*
 * Receives each newly matched device of a scan, one call per device.
 */
package com.qualerix.mobile.binder.lib.bluetooth.callback;

import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;

public interface IBTScanCallback {

    void onNewDevicesFound(BTDeviceBean btDeviceBean);
}
