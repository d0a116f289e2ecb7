/*
 * Called on submit, before the dialog closes; the view is null unless show(View) was used.
 */
package com.dalrevex.replytax.widget.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * The time chosen on the time picker and the view the picker was shown for.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
