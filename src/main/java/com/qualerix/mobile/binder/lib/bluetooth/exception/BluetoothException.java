/*
 * A checked exception that carries only a message, for Bluetooth failures.
 */
package com.qualerix.mobile.binder.lib.bluetooth.exception;

public class BluetoothException extends Exception {

    public BluetoothException(String message) {
        super(message);
    }
}
