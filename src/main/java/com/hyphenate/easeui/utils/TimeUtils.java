/*
 * Formats a duration as a zero-padded clock string.
 */
package com.hyphenate.easeui.utils;

import java.util.Locale;

public class TimeUtils {
    /**
     * Milliseconds as hours:minutes:seconds, e.g. 3725000 gives "01:02:05". Below zero counts as
     * zero.
     */
    public static String getFormatHMS(long millis) {
        // Division truncates, so 1999 ms shows 00:00:01. Hours are not capped, so 100 hours prints
        // 100:00:00.
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
