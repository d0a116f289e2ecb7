/*
 * Holds static state shared by the whole app: the time of the last accepted tap and the last toast
 * made by ToastShow.
 */
package com.dalrevex.replytax.util;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * Short toasts, and a guard for buttons against a second tap that follows the first too quickly.
 * ToastShow reuses one toast, so a new text replaces the one still showing.
 */
public class ToastUtils {

    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    private static Toast toast;

    /** True when the previous accepted tap was less than MIN_CLICK_INTERVAL ms ago. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        // For example, after a tap accepted at 1000 ms, a tap at 1300 is rejected and leaves
        // lastClickTime at 1000. A tap at 1500 is then accepted. A lastClickTime of 0 means the
        // first tap is always accepted.
        long sinceLast = now - lastClickTime;
        if (lastClickTime != 0 && sinceLast >= 0 && sinceLast < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void ToastShow(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        // Using the application context means the held toast does not keep a reference to an
        // activity.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
