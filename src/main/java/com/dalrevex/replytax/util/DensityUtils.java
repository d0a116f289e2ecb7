/*
 * Scales dp by the display density and rounds to the nearest whole pixel.
 */
package com.dalrevex.replytax.util;

import android.content.Context;

/**
 * Converts dp to pixels for the screen's density.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // For example, 7 dp at density 1.5 is 10.5 px; adding 0.5 and truncating gives 11.
        return (int) (dp * density + 0.5f);
    }
}
