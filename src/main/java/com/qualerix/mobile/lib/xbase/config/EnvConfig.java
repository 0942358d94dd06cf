package com.qualerix.mobile.lib.xbase.config;

import com.qualerix.mobile.lib.xbase.storage.AssetReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * Base URLs of the cloud API and of the web pages, from assets/config/env.properties. A system
 * property of the same name ("api.baseUrl", "web.baseUrl") overrides the file, for runs and tests.
 */
public class EnvConfig {

    public static class Config {
        private final String baseUrl;

        Config(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public String getBaseUrl() {
            return baseUrl;
        }
    }

    public static Config getApiConfig() {
        return new Config(read("api.baseUrl"));
    }

    public static String apiUrl(String path) {
        return getApiConfig().getBaseUrl() + path;
    }

    public static Config getWebConfig() {
        return new Config(read("web.baseUrl"));
    }

    private static String read(String key) {
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(AssetReader.readAsset("config/env.properties")));
        } catch (IOException | NullPointerException e) {
            // no file: only the system property can give the value
        }
        return System.getProperty(key, properties.getProperty(key, ""));
    }
}
