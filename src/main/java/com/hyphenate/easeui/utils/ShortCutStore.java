/*
 * Holds shortcut phrases in one shared static array, initially empty.
 */
package com.hyphenate.easeui.utils;

public class ShortCutStore {
    public static String[] shortCuts = new String[0];
}
