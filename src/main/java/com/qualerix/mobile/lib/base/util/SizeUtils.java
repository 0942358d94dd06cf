/*
 * Converts dp to pixels by the system density, rounding to nearest: 10dp at density 2.75 gives 28.
 */
package com.qualerix.mobile.lib.base.util;

import android.content.res.Resources;

public class SizeUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
