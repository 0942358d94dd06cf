/*
 * Holds one process-wide instance each of the state, scan and connect helpers, so every caller
 * shares the same scan results and connection.
 */
package com.qualerix.mobile.binder.lib;

import com.qualerix.mobile.binder.lib.bluetooth.BTConnectHelper;
import com.qualerix.mobile.binder.lib.bluetooth.BTScanHelper;
import com.qualerix.mobile.binder.lib.bluetooth.BTStateHelper;

/**
 * The binder's Bluetooth: the adapter's on/off state, the LE scan for speakers, the GATT connection.
 */
public class BluetoothHelper {

    private static final BTStateHelper STATE_HELPER = new BTStateHelper();
    private static final BTScanHelper SCAN_HELPER = new BTScanHelper();
    /**
     * The connect helper finds devices by name in this same shared scan helper.
     */
    private static final BTConnectHelper CONNECT_HELPER = new BTConnectHelper();

    public static BTStateHelper getStateHelper() {
        return STATE_HELPER;
    }

    public static BTScanHelper getScanHelper() {
        return SCAN_HELPER;
    }

    public static BTConnectHelper getConnectHelper() {
        return CONNECT_HELPER;
    }
}
