package com.qualerix.mobile;

import android.app.Application;

import com.qualerix.mobile.lib.AppContextHolder;

/**
 * Sets up the lib for the whole app.
 */
public class QualerixApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.getInstance().init(this);
    }
}
