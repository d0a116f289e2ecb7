/*
 * Converts dp to pixels: 56 dp at density 3 gives 168 px.
 */
package com.yanzhenjie.loading;

import android.content.Context;

/**
 * Size conversions for the loading renderers.
 */
class DensityUtil {

    static float dip2px(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density;
    }
}
