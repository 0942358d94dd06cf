/*
 * Builds a white, clickable cover with one centred text. It starts hidden, and showLoading or
 * showError make it visible over the content.
 */
package com.qualerix.mobile.appbase.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Layer over a page's content: loading, or an error with a reload tap; hidden shows the content.
 */
public class StateLayout extends FrameLayout {

    private final TextView stateText;
    private View.OnClickListener reloadListener;

    public StateLayout(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // Clickable, so taps while it is visible do not reach the content beneath.
        setClickable(true);
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        addView(stateText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    public void showLoading() {
        stateText.setText("加载中…");
        // While loading, taps on the text do nothing.
        stateText.setOnClickListener(null);
        setVisibility(VISIBLE);
    }

    public void showError() {
        stateText.setText("加载失败，点击重试");
        // The reload listener is read when showError runs, so it must be set before this call.
        stateText.setOnClickListener(reloadListener);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setOnReloadClickListener(View.OnClickListener listener) {
        reloadListener = listener;
    }
}
