/*
 * Writes to Android's log under one fixed tag at debug, info, warn or error level.
 */
package com.qualerix.mobile.lib.base.util;

import android.util.Log;

/**
 * Log facade; the given parts are joined into one message.
 */
public class Logger {

    private static final String TAG = "Qualerix";

    public static void debug(String... parts) {
        Log.d(TAG, join(parts));
    }

    public static void info(String... parts) {
        Log.i(TAG, join(parts));
    }

    public static void warn(String... parts) {
        Log.w(TAG, join(parts));
    }

    public static void error(String... parts) {
        Log.e(TAG, join(parts));
    }

    /**
     * Parts are joined with no separator, so callers supply their own spaces; a null part appears
     * as "null".
     */
    private static String join(String[] parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
