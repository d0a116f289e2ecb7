/*
 * Wraps a list of items for a wheel, treating a null list as empty.
 */
package com.dalrevex.replytax.widget.pickerview.adapter;

import java.util.List;

/**
 * The items of one wheel. An item shows its picker text when it is an IPickerViewData, else its
 * string value.
 */
public class WheelAdapter<T> {

    private final List<T> items;

    public WheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int index) {
        // Out-of-range indexes, and any index with a null list, return "" instead of throwing.
        if (index < 0 || index >= getItemsCount()) {
            return "";
        }
        return items.get(index);
    }
}
