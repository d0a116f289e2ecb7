/*
 * Adds up the byte sizes of the internal and external cache directories recursively. The total is
 * formatted in the largest unit that keeps it under 1024, with two decimals and a dot separator.
 */
package com.dalrevex.replytax.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Measures the app's cache folders, the ones CacheUtils clears.
 */
public class DataCleanUtils {

    /** E.g. "0k", "12.50KB", "3.20MB". */
    public static String getAppCache(Context context) {
        long bytes = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        double kb = bytes / 1024.0;
        if (kb < 1) {
            return "0k";
        }
        // For example, 12800 bytes is 12.5 KB, giving "12.50KB". 2097152 bytes is 2048 KB, which
        // is too large here, so the result is "2.00MB".
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024);
    }

    private static long sizeOf(File file) {
        // A missing file or a null external directory counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
