/*
 * Called on submit; the view is null unless the picker was opened with show(View).
 */
package com.dalrevex.replytax.widget.pickerview.listener;

import android.view.View;

/**
 * The positions chosen on the options picker's wheels (0 for a wheel that is not shown) and the
 * view the picker was shown for.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
