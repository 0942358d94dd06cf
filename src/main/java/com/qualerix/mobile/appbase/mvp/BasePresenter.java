package com.qualerix.mobile.appbase.mvp;

import android.content.Intent;
import android.net.Uri;

/**
 * Presenter of a page: it follows the page's lifecycle and reaches its views through the page.
 */
public class BasePresenter<V extends QualerixActivity> {

    private final V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public V getActivity() {
        return view;
    }

    public V getView() {
        return getActivity();
    }

    public boolean isActivityAttached() {
        return view != null && !view.isFinishing() && !view.isDestroyed();
    }

    public boolean isViewAttached() {
        return isActivityAttached();
    }

    protected Intent getIntent() {
        return view.getIntent();
    }

    protected Uri getUri() {
        return view.getUri();
    }

    /**
     * The text, formatted with the arguments when there are any.
     */
    protected String getString(int resId, Object... formatArgs) {
        return formatArgs.length == 0 ? view.getString(resId) : view.getString(resId, formatArgs);
    }

    protected void onCreate() {
    }

    protected void onStart() {
    }

    protected void onRestart() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }
}
