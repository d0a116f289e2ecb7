/*
 * Writes warning and info entries to the Android log, with shorter overloads that use the fixed
 * tag. String.valueOf turns a null message into the text "null".
 */
package com.dalrevex.replytax.util;

import android.util.Log;

/**
 * Warning and info logs, under the app's tag or a given one.
 */
public class LogUtil {

    private static final String TAG = "replytax";

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
