/*
 * Records analytics events as info log lines. Each public method names one event and passes its
 * page, position or other values to track, which joins them with commas.
 */
package com.qualerix.mobile.lib.xbase.ut;

import com.qualerix.mobile.lib.base.util.Logger;

/**
 * Analytics events; each is written through Logger.
 */
public class UTTracker {

    /**
     * An event with no values logs an empty list after its name. A null value prints as "null",
     * and a comma inside a value reads the same as a separator.
     */
    private static void track(String event, String... params) {
        Logger.info("UT ", event, " ", String.join(",", params));
    }

    public static void trackSettingsItemClick(String page, String name) {
        track("settings_item_click", page, name);
    }

    public static void trackAccountClick(String page) {
        track("account_click", page);
    }

    public static void trackDeviceItemClick(String page, String position, String typeName) {
        track("device_item_click", page, position, typeName);
    }

    public static void trackAddDeviceClick(String page) {
        track("add_device_click", page);
    }

    public static void onVtWordSave(String page, String word) {
        track("vt_word_save", page, word);
    }

    public static void reportConnectTimeout(String page, String deviceType) {
        track("connect_timeout", page, deviceType);
    }

    public static void reportConnectFailed(String page, String deviceType) {
        track("connect_failed", page, deviceType);
    }

    public static void reportIndexConnectFailed() {
        track("index_connect_failed");
    }

    public static void reportSearchConnectFailed() {
        track("search_connect_failed");
    }

    public static void trackBinderDataSendFailed(String pageUri) {
        track("binder_data_send_failed", pageUri);
    }
}
