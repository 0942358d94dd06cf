package com.qualerix.mobile.lib.base.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, now, later or at a fixed rate.
 */
public class ThreadHelper {

    private static final ThreadHelper INSTANCE = new ThreadHelper();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable scheduled;

    public static ThreadHelper getInstance() {
        return INSTANCE;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * One schedule at a time: a new one replaces the last.
     */
    public void scheduleAtFixedRate(final Runnable runnable, long delayMillis, final long periodMillis) {
        cancelSchedule();
        scheduled = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, periodMillis);
                runnable.run();
            }
        };
        handler.postDelayed(scheduled, delayMillis);
    }

    public void cancelSchedule() {
        if (scheduled != null) {
            handler.removeCallbacks(scheduled);
            scheduled = null;
        }
    }
}
