package com.qualerix.mobile.appbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A notice bar over a page's content; its text comes from the layout.
 */
public class TopBar extends TextView {

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
