/*
 * Tells whether GPS or network location is switched on.
 */
package com.qualerix.mobile.lib.xbase.util;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtils {

    /**
     * Whether location services are on (Bluetooth scans need them).
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on is enough to count as enabled.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
