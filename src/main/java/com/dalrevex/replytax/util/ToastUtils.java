package com.dalrevex.replytax.util;

import android.os.SystemClock;

/**
 * Guards buttons against a second tap that follows the first too quickly.
 */
public class ToastUtils {

    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /** True when the previous accepted tap was less than MIN_CLICK_INTERVAL ms ago. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        long sinceLast = now - lastClickTime;
        if (lastClickTime != 0 && sinceLast >= 0 && sinceLast < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
