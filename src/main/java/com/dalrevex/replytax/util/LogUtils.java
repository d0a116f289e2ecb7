/*
 * Writes error entries under one fixed tag, either through the static logError or through e on the
 * single shared instance. createDefaultLog, getInstance and getLogger all return that same
 * instance, which holds no state.
 */
package com.dalrevex.replytax.util;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class LogUtils {

    private static final String TAG = "replytax";
    private static final LogUtils INSTANCE = new LogUtils();

    public static LogUtils createDefaultLog() {
        return INSTANCE;
    }

    public static LogUtils getInstance() {
        return INSTANCE;
    }

    public static LogUtils getLogger() {
        return INSTANCE;
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
