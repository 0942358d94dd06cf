/*
 * Runs one Bluetooth LE scan at a time, filters results by name prefix and remembers each match by
 * its advertised name. startScan first calls finishScan, so only matches of the current scan are
 * reported or looked up. stopScan halts the radio but keeps the map, which getFoundDevice reads to
 * hand a device on for connecting, while finishScan halts and clears it.
 */
package com.qualerix.mobile.binder.lib.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.qualerix.mobile.binder.lib.bluetooth.callback.IBTScanCallback;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LE scan for speakers whose name starts with one of the given marks; each scan reports each speaker
 * it sees once, whatever earlier scans found. A stopped scan keeps what it found, for connecting; a
 * finished one, or a new scan, forgets.
 */
public class BTScanHelper {

    /**
     * Keyed by advertised name: two devices with the same name count as one, and the first one
     * seen wins.
     */
    private final Map<String, BluetoothDevice> found = new LinkedHashMap<>();
    private ScanCallback scanCallback;

    private static BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Null when there is no adapter or Bluetooth is off; then startScan reports nothing and
        // stopScan skips the platform stop.
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
    }

    public void startScan(final String[] nameMarks, final IBTScanCallback callback) {
        finishScan();
        BluetoothLeScanner scanner = scanner();
        if (scanner == null) {
            return;
        }
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                String name = result.getDevice().getName();
                if (name == null || found.containsKey(name)) {
                    return;
                }
                // The first matching mark wins; null marks are skipped.
                for (String mark : nameMarks) {
                    if (mark != null && name.startsWith(mark)) {
                        found.put(name, result.getDevice());
                        callback.onNewDevicesFound(new BTDeviceBean(name, result.getDevice().getAddress()));
                        return;
                    }
                }
            }
        };
        scanner.startScan(scanCallback);
    }

    public void stopScan() {
        BluetoothLeScanner scanner = scanner();
        if (scanCallback != null && scanner != null) {
            scanner.stopScan(scanCallback);
        }
        scanCallback = null;
    }

    public void finishScan() {
        stopScan();
        found.clear();
    }

    BluetoothDevice getFoundDevice(String name) {
        return found.get(name);
    }
}
