package com.dalrevex.replytax.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. ToastShow reuses one toast, so a new text replaces the one still showing.
 */
public class ToastUtils2 {

    private static Toast toast;

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void ToastShow(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
