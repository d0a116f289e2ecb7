/*
 * Adds nothing to Dialog except the theme passed to the constructor.
 */
package com.dalrevex.replytax.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog in the given theme whose content the caller sets on its window after show().
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
