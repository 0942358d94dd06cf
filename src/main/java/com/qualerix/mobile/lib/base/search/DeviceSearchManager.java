package com.qualerix.mobile.lib.base.search;

import com.qualerix.mobile.lib.base.util.Logger;

/**
 * Searching the local network for a speaker; this app starts no such search, so stopping has
 * nothing to end.
 */
public class DeviceSearchManager {

    private static final DeviceSearchManager INSTANCE = new DeviceSearchManager();

    public static DeviceSearchManager getInstance() {
        return INSTANCE;
    }

    public void stop() {
        Logger.debug("DeviceSearchManager stop: no search running");
    }
}
