/*
 * Checks text against two precompiled patterns and joins string lists with commas. Both checks
 * return false for null instead of throwing.
 */
package com.dalrevex.replytax.util;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Checks for phone numbers and e-mail addresses, and joins lists into one comma-separated value.
 */
public class RegexUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /** "a,b,c"; an empty list gives "". */
    public static String listToString(List<String> list) {
        return stringlistToString(list);
    }

    /** "a,b,c"; an empty list gives "". */
    public static String stringlistToString(List<String> list) {
        StringBuilder joined = new StringBuilder();
        if (list != null) {
            for (String item : list) {
                // A comma goes before every item except the first. A null item is appended as
                // "null", and a null list gives the same "" as an empty one.
                if (joined.length() > 0) {
                    joined.append(',');
                }
                joined.append(item);
            }
        }
        return joined.toString();
    }
}
