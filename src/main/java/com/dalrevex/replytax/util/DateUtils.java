/*
 * Returns the current year, taken from a calendar in the default time zone, as a decimal string.
 */
package com.dalrevex.replytax.util;

import java.util.Calendar;

/**
 * Dates as the app shows them.
 */
public class DateUtils {

    /** The current year, e.g. "2024". */
    public static String getYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }
}
