/*
 * BasePickerView calls it only when layoutRes is non-zero, before any wheels are added below.
 */
package com.dalrevex.replytax.widget.pickerview.listener;

import android.view.View;

/**
 * Hands a picker's custom layout to its caller once it is inflated, to wire its own buttons.
 */
public interface CustomLayoutListener {
    void customLayout(View v);
}
