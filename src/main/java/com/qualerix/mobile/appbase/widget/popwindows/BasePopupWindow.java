/*
 * Subclasses give the layout id and find their views in rootView. The constructor inflates that
 * layout, makes it the content at full width and wrapped height, then calls the hooks. show
 * anchors the popup on the Activity's decor view.
 */
package com.qualerix.mobile.appbase.widget.popwindows;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup over the page: its layout, window settings, views and listeners, set up in that order.
 */
public abstract class BasePopupWindow extends PopupWindow {

    private final Context context;
    protected final View rootView;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The hooks run inside this constructor, before any subclass field initializers, so a
        // subclass field that a hook sets must not also have an initializer.
        initPopupWindow();
        initViews();
        setListeners();
    }

    protected abstract int getLayoutId();

    protected void initPopupWindow() {
    }

    protected abstract void initViews();

    protected void setListeners() {
    }

    public void show(int gravity, int x, int y) {
        showAtLocation(((Activity) context).getWindow().getDecorView(), gravity, x, y);
    }
}
