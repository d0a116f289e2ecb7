/*
 * Splits the part of a URL after the first '?' and before any '#' into name and value pairs. It
 * also reads the screen width and the app's version name.
 */
package com.dalrevex.replytax.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dalrevex.replytax.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the query of links that H5 pages hand to the app (obd://...?a=1&b=2), and a few device
 * facts.
 */
public class UrlParams {

    /** The query's parameters, values as written (still URL-encoded). */
    public static Map<String, String> getDataByUrl(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    public static int getScreenWidth() {
        return MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static String getVersionName(Context context) {
        try {
            // If the package lookup fails, the version name is "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
