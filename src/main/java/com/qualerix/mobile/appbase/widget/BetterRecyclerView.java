/*
 * A RecyclerView that passes its layout attributes to the base class and adds nothing else.
 */
package com.qualerix.mobile.appbase.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class BetterRecyclerView extends RecyclerView {

    public BetterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
