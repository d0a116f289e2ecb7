/*
 * Builds and immediately shows an alert with the given message and a single OK button that only
 * dismisses it; cancelable decides whether the back key may close it.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class DialogUtils {
    /**
     * Shows a message with an OK button and returns the dialog.
     */
    public static AlertDialog createLoadedAlertDialog(Context context, String message, boolean cancelable) {
        // show() both displays and returns the dialog, so callers get it already on screen.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
