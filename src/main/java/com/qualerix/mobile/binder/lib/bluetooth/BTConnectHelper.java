/*
 * Keeps at most one GATT connection, in the gatt field. connect looks up the device by name in the
 * shared scan results, drops any earlier connection, and races a timeout against the GATT
 * callbacks; a shared flag lets only the first outcome through. write needs a successful connect
 * and holds one pending callback, which the posted write result completes.
 */
package com.qualerix.mobile.binder.lib.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.qualerix.mobile.binder.lib.BluetoothHelper;
import com.qualerix.mobile.binder.lib.bluetooth.callback.IBTConnectCallback;
import com.qualerix.mobile.binder.lib.bluetooth.callback.SendDataCallback;
import com.qualerix.mobile.binder.lib.bluetooth.error.BTConnectError;
import com.qualerix.mobile.binder.lib.bluetooth.exception.BluetoothException;
import com.qualerix.mobile.lib.AppContextHolder;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;

import java.util.UUID;

/**
 * Connects to a found speaker over GATT: connected and its services discovered is a success; a
 * refused connection, or none within CONNECT_TIMEOUT ms ("request time out"), a failure. Writes go
 * to the speaker's binder characteristic. Results come on the main thread.
 */
public class BTConnectHelper {

    /**
     * The service and characteristic that write looks up on the connected device.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    static final long CONNECT_TIMEOUT = 10000;

    /**
     * Connect outcomes and write results are posted here, so report and sent run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BTDeviceBean connected;
    /**
     * One write at a time: a second write before the first result replaces this callback.
     */
    private SendDataCallback pendingSend;

    public void connect(String name, final IBTConnectCallback callback) {
        BluetoothDevice device = BluetoothHelper.getScanHelper().getFoundDevice(name);
        // The bean is built before the check, so a not-found failure still carries the name, with
        // a null address.
        final BTDeviceBean bean = new BTDeviceBean(name, device == null ? null : device.getAddress());
        if (device == null) {
            callback.onConnectFailed(bean, new BTConnectError("device not found"));
            return;
        }
        disconnect();
        // Shared by the timeout and this connect's callbacks; it is an array so the inner classes
        // can set it.
        final boolean[] done = {false};
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                report(done, this, bean, callback, "request time out");
            }
        };
        handler.postDelayed(timeout, CONNECT_TIMEOUT);
        gatt = device.connectGatt(AppContextHolder.getInstance().getContext(), false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                // Any state other than connected with success fails the connect. Once an outcome
                // is reported, the flag drops later changes such as a disconnect.
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    g.discoverServices();
                } else {
                    post(done, timeout, bean, callback, "connect failed");
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                // The discovery status is not checked; write later finds out whether the service
                // is there.
                post(done, timeout, bean, callback, null);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
                // Write results are posted to the main thread as well, where sent takes the
                // pending callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sent(status == BluetoothGatt.GATT_SUCCESS ? null : "write failed: " + status);
                    }
                });
            }
        });
    }

    private void post(final boolean[] done, final Runnable timeout, final BTDeviceBean bean,
                      final IBTConnectCallback callback, final String error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                report(done, timeout, bean, callback, error);
            }
        });
    }

    /** The first outcome of a connect is reported; later ones are dropped. */
    private void report(boolean[] done, Runnable timeout, BTDeviceBean bean, IBTConnectCallback callback, String error) {
        if (done[0]) {
            return;
        }
        done[0] = true;
        // The timeout is removed so it does not run after the outcome.
        handler.removeCallbacks(timeout);
        if (error == null) {
            connected = bean;
            callback.onConnectSucceed(bean);
        } else {
            // A failure closes the connection and clears connected.
            disconnect();
            callback.onConnectFailed(bean, new BTConnectError(error));
        }
    }

    /**
     * Writes the bytes to the connected speaker; the callback hears whether it took them.
     */
    public void write(byte[] data, SendDataCallback callback) {
        // The characteristic is found only when connected is set and the service has it. Otherwise
        // the callback fails at once, with connected possibly null.
        BluetoothGattService service = gatt == null || connected == null ? null : gatt.getService(SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(WRITE_UUID);
        if (characteristic == null) {
            callback.onSendFailed(connected, new BluetoothException("speaker not connected"));
            return;
        }
        // Stored before the write so that the result callback can find it.
        pendingSend = callback;
        characteristic.setValue(data);
        if (!gatt.writeCharacteristic(characteristic)) {
            sent("write refused");
        }
    }

    private void sent(String error) {
        // Taken and cleared first, so each write completes its callback once and a result with
        // nothing pending is ignored.
        SendDataCallback callback = pendingSend;
        pendingSend = null;
        if (callback == null) {
            return;
        }
        if (error == null) {
            callback.onSendSucceed(connected);
        } else {
            callback.onSendFailed(connected, new BluetoothException(error));
        }
    }

    public void disconnect() {
        if (gatt != null) {
            // The fields are cleared even when no connection was open.
            gatt.close();
        }
        gatt = null;
        connected = null;
    }
}
