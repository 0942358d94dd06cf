package com.qualerix.mobile.appbase.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A full-width button at the bottom of a page: its background and its label.
 */
public class CommonBottomBar extends TextView {

    public CommonBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterIconBg(Drawable background) {
        setBackground(background);
    }

    public void setCenterIcon(String text) {
        setText(text);
    }
}
