/*
 * Registers a single broadcast receiver for adapter state changes when the first listener is
 * added, and passes each final on or off state to every listener. Removing listeners never
 * unregisters the receiver; only release does, and a later add registers a fresh one. The receiver
 * uses the application context from AppContextHolder, whose init must have run before the first
 * add.
 */
package com.qualerix.mobile.binder.lib.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.qualerix.mobile.binder.lib.bluetooth.callback.IBTStateChangeListener;
import com.qualerix.mobile.lib.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the listeners when Bluetooth turns on or off, from the adapter's state broadcasts.
 */
public class BTStateHelper {

    private final List<IBTStateChangeListener> listeners = new ArrayList<>();
    private BroadcastReceiver receiver;

    public void addStateChangeListener(IBTStateChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Turning-on and turning-off states, and a missing extra read as ERROR, are
                // ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    // Iterates a copy so a listener may remove itself during the callback without
                    // breaking the loop.
                    for (IBTStateChangeListener each : new ArrayList<>(listeners)) {
                        each.onStateChanged(state == BluetoothAdapter.STATE_ON);
                    }
                }
            }
        };
        AppContextHolder.getInstance().getContext().registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public void removeStateChangeListener(IBTStateChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Stops listening and forgets every listener.
     */
    public void release() {
        if (receiver != null) {
            AppContextHolder.getInstance().getContext().unregisterReceiver(receiver);
            receiver = null;
        }
        listeners.clear();
    }
}
