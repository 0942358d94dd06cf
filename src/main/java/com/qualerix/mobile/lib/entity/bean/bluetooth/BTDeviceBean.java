package com.qualerix.mobile.lib.entity.bean.bluetooth;

/**
 * A speaker found over Bluetooth: its advertised name and its address.
 */
public class BTDeviceBean {

    private final String name;
    private final String address;

    public BTDeviceBean(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "BTDeviceBean{name=" + name + ", address=" + address + "}";
    }
}
