/*
 * WheelView draws this text for such items, and String.valueOf for anything else.
 */
package com.dalrevex.replytax.widget.pickerview.model;

/**
 * An item that gives a wheel its display text.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
