/*
 * Gets Bluetooth on/off changes; open is true when it turned on.
 */
package com.qualerix.mobile.binder.lib.bluetooth.callback;

public interface IBTStateChangeListener {

    void onStateChanged(boolean open);
}
