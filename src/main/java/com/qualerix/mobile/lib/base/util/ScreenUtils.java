/*
 * Screen height in pixels, from the system's display metrics.
 */
package com.qualerix.mobile.lib.base.util;

import android.content.res.Resources;

public class ScreenUtils {

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
