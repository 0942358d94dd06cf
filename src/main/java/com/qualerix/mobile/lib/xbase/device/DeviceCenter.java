/*
 * Static accessors hand out one shared DeviceOperator, SettingManager and CustomConfigManager,
 * which are created when the class loads. DeviceManager comes from its own getInstance.
 */
package com.qualerix.mobile.lib.xbase.device;

/**
 * Entry to the lib's device services.
 */
public class DeviceCenter {

    /**
     * These three objects are created once, so every caller shares them and their state.
     */
    private static final DeviceOperator OPERATOR = new DeviceOperator();
    private static final SettingManager SETTING_MANAGER = new SettingManager();
    private static final CustomConfigManager CUSTOM_CONFIG_MANAGER = new CustomConfigManager();

    public static DeviceManager getDeviceManager() {
        return DeviceManager.getInstance();
    }

    public static DeviceOperator getDeviceOperator() {
        return OPERATOR;
    }

    public static SettingManager getSettingManager() {
        return SETTING_MANAGER;
    }

    public static CustomConfigManager getCustomConfigManager() {
        return CUSTOM_CONFIG_MANAGER;
    }
}
