package com.qualerix.mobile.binder.lib;

import com.qualerix.mobile.binder.lib.bluetooth.callback.SendDataCallback;
import com.qualerix.mobile.lib.base.json.JsonHelper;
import com.qualerix.mobile.lib.entity.bean.bluetooth.DeviceBinderData;

import java.nio.charset.StandardCharsets;

/**
 * Hands the binding data to the connected speaker, as JSON over its GATT binder characteristic.
 */
public class BinderManager {

    private static final BinderManager INSTANCE = new BinderManager();

    public static BinderManager getInstance() {
        return INSTANCE;
    }

    public void sendBinderData(DeviceBinderData data, SendDataCallback callback) {
        BluetoothHelper.getConnectHelper().write(JsonHelper.toJson(data).getBytes(StandardCharsets.UTF_8), callback);
    }
}
