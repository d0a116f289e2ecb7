/*
 * Checks a password against one anchored pattern; a null password always fails.
 */
package com.dalrevex.replytax.widget;

import java.util.regex.Pattern;

/**
 * The login password rule: 6 to 16 characters, letters and digits only, with at least one of each.
 */
public class PasswordUtils {

    /**
     * The two lookaheads require at least one digit and one letter, and the class limits the
     * password to 6 to 16 ASCII letters and digits.
     */
    private static final Pattern LETTERS_AND_DIGITS = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}$");

    public static boolean isContainAll(String password) {
        return password != null && LETTERS_AND_DIGITS.matcher(password).matches();
    }
}
