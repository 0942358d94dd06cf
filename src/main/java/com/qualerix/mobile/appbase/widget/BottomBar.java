package com.qualerix.mobile.appbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An action bar at the bottom of a page; its text comes from the layout.
 */
public class BottomBar extends TextView {

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterIconOnClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
