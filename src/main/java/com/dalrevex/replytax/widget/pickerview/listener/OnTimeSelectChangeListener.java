/*
 * TimePickerView calls it after refilling, so the date is already inside the range.
 */
package com.dalrevex.replytax.widget.pickerview.listener;

import java.util.Date;

/**
 * The time the wheels show after each wheel comes to rest, before it is confirmed.
 */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
