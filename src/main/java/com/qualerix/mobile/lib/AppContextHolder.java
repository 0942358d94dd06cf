package com.qualerix.mobile.lib;

import android.content.Context;

/**
 * Holds the application context for the lib; set once by the Application class.
 */
public class AppContextHolder {

    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private Context context;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
