/*
 * Empties the internal and external cache directories by walking them depth first. Each file and
 * folder under them is deleted, while the two top folders stay.
 */
package com.dalrevex.replytax.util;

import android.content.Context;

import java.io.File;

/**
 * Clears the app's cache folders (internal and external). Settings and the login stay.
 */
public class CacheUtils {

    public static void cleanApplicationData(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // getExternalCacheDir can return null when external storage is unavailable, and listFiles
        // returns null on an I/O error. In both cases the walk simply stops.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
