/*
 * Wraps the app's private SharedPreferences file "qualerix_store" in a singleton with a string
 * getter and setter.
 */
package com.qualerix.mobile.lib.xbase.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualerix.mobile.lib.AppContextHolder;

/**
 * The app's key-value store. "configSuffix" names the config variant (empty for the default).
 */
public class PreferenceStore {

    private static final PreferenceStore INSTANCE = new PreferenceStore();

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched on every call rather than kept in a field, so the store needs no context until it is
     * first used.
     */
    private SharedPreferences preferences() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("qualerix_store", Context.MODE_PRIVATE);
    }

    public String getConfigSuffix() {
        return getString("configSuffix");
    }

    public boolean putString(String key, String value) {
        // commit writes synchronously and returns whether the value was saved, and the caller gets
        // that result.
        return preferences().edit().putString(key, value).commit();
    }

    public String getString(String key) {
        // A missing key gives an empty string.
        return preferences().getString(key, "");
    }
}
