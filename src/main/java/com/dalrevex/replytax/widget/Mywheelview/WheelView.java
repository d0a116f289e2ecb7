/*
 * Adds setViewAdapter, which hands a NumericWheelAdapter to the base wheel's setAdapter;
 * everything else comes from the base class.
 */
package com.dalrevex.replytax.widget.Mywheelview;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrevex.replytax.widget.Mywheelview.adapter.NumericWheelAdapter;

/**
 * The number wheel of the year pickers: the scrolling wheel fed by a NumericWheelAdapter.
 */
public class WheelView extends com.dalrevex.replytax.widget.wheelview.view.WheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        setAdapter(adapter);
    }
}
