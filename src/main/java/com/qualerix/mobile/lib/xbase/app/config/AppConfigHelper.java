package com.qualerix.mobile.lib.xbase.app.config;

import com.qualerix.mobile.lib.xbase.storage.AssetReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * The app's own config, from assets/config/app.properties.
 */
public class AppConfigHelper {

    private static final AppConfigHelper INSTANCE = new AppConfigHelper();

    public static AppConfigHelper getInstance() {
        return INSTANCE;
    }

    /**
     * What the Bluetooth names of the vendor's speakers start with.
     */
    public String getVendorBlePrefix() {
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(AssetReader.readAsset("config/app.properties")));
        } catch (IOException e) {
            return "";
        }
        return properties.getProperty("vendor.blePrefix", "");
    }
}
