package com.qualerix.mobile.appbase.util;

import android.content.Context;
import android.text.Html;

public class TextFormatUtils {

    /**
     * A message with simple HTML marks (such as <b>) shown as styled text.
     */
    public static CharSequence formatMessage(Context context, String message) {
        return Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY);
    }
}
