/*
 * Fills the wheel with every whole number from minValue to maxValue, inclusive, and appends the
 * label to each item's text. With min 2000, max 2002 and label "x", item 1 reads "2001x".
 */
package com.dalrevex.replytax.widget.Mywheelview.adapter;

import android.content.Context;

import com.dalrevex.replytax.widget.pickerview.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole numbers from minValue to maxValue, each shown followed by the label.
 */
public class NumericWheelAdapter extends WheelAdapter<Integer> {

    private String label = "";

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(range(minValue, maxValue));
    }

    private static List<Integer> range(int minValue, int maxValue) {
        List<Integer> values = new ArrayList<>();
        // If minValue is greater than maxValue, the list is empty.
        for (int value = minValue; value <= maxValue; value++) {
            values.add(value);
        }
        return values;
    }

    public void setLabel(String label) {
        // A null label is stored as "", so getItem never appends "null".
        this.label = label == null ? "" : label;
    }

    @Override
    public Object getItem(int index) {
        // For an index out of range, the base class returns "", so only the label is shown.
        return super.getItem(index) + label;
    }
}
