/*
 * Lazily creates one Handler bound to the main looper and gives the same instance to every caller.
 */
package com.dalrevex.replytax.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on the main thread, for work that must touch views.
 */
public class HandlerUtil {

    private static Handler mainHandler;

    /**
     * The method is synchronized on the class, so two threads on first use cannot each create
     * their own handler.
     */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
