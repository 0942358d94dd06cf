/*
 * A plain ImageView offering only the attribute-set constructor used when inflating layouts.
 */
package com.qualerix.mobile.lib.base.imageload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SimpleImageView extends ImageView {

    public SimpleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
