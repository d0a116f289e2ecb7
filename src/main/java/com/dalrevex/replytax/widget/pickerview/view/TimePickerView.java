/*
 * Keeps six chosen values in FIELDS order (year, month, day, hour, minute, second) and rebuilds
 * every wheel's numeric range from them on each change. fill() clamps the values in that order, so
 * the month limits depend on the clamped year and the day limits on the clamped month. getTime()
 * turns the wheels back into a Date. Each wheel's listener writes its new value, calls fill() so
 * the dependent wheels follow, and then reports the time.
 */
package com.dalrevex.replytax.widget.pickerview.view;

import android.view.View;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.widget.Mywheelview.adapter.NumericWheelAdapter;
import com.dalrevex.replytax.widget.pickerview.configure.PickerOptions;
import com.dalrevex.replytax.widget.wheelview.view.WheelView;

import java.util.Calendar;
import java.util.Date;

/**
 * Wheels for the year, month, day, hour, minute and second that the options' type shows. The
 * months and days follow the chosen year and month and stay within the range dates.
 */
public class TimePickerView extends BasePickerView {

    /**
     * Index order shared with options.type, options.labels, values and mins.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final WheelView[] wheels;
    /** The chosen values, the month counted from 1. */
    private final int[] values = new int[6];
    /** The value of each wheel's first item. */
    private final int[] mins = new int[6];

    public TimePickerView(PickerOptions options) {
        super(options);
        wheels = findWheels(R.layout.widget_picker_time,
                R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second);
        // Hidden wheels are still filled from this date, so with the default type the returned
        // time keeps the opening hour, minute and second.
        Calendar date = options.date != null ? options.date : Calendar.getInstance();
        for (int i = 0; i < wheels.length; i++) {
            // Adds 1 only for the month, turning Calendar's 0-based month into 1-based.
            values[i] = date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            wheels[i].setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            final int field = i;
            wheels[i].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    values[field] = mins[field] + index;
                    // Refilling can move other values; for example, the 31st followed by a choice
                    // of February becomes the 28th or the 29th.
                    fill();
                    if (TimePickerView.this.options.timeSelectChangeListener != null) {
                        // Setting items in fill() never calls this listener, so the refill does
                        // not recurse.
                        TimePickerView.this.options.timeSelectChangeListener.onTimeSelectChanged(getTime());
                    }
                }
            });
        }
        fill();
    }

    /** Refills every wheel for the chosen values, moving each value into its range. */
    private void fill() {
        Calendar start = options.startDate;
        Calendar end = options.endDate;
        // The day's maximum of 0 is a placeholder that is replaced below. Hours, minutes and
        // seconds keep fixed ranges, and mins for them stays 0.
        int[] maxs = {end != null ? end.get(Calendar.YEAR) : 2100, 12, 0, 23, 59, 59};
        mins[0] = start != null ? start.get(Calendar.YEAR) : 1900;
        values[0] = Math.max(mins[0], Math.min(maxs[0], values[0]));
        // Months are limited only when the year sits on the edge year of the range.
        boolean atStart = start != null && values[0] == mins[0];
        boolean atEnd = end != null && values[0] == maxs[0];
        // For example, a start of 10 May 2020 with year 2020 gives months 5 to 12.
        mins[1] = atStart ? start.get(Calendar.MONTH) + 1 : 1;
        maxs[1] = atEnd ? end.get(Calendar.MONTH) + 1 : 12;
        values[1] = Math.max(mins[1], Math.min(maxs[1], values[1]));
        // Days are limited only when both the year and the month sit on that edge.
        atStart = atStart && values[1] == start.get(Calendar.MONTH) + 1;
        atEnd = atEnd && values[1] == end.get(Calendar.MONTH) + 1;
        Calendar month = Calendar.getInstance();
        // Clearing first zeroes the time fields so that only the year and month set decide the
        // month length.
        month.clear();
        month.set(values[0], values[1] - 1, 1);
        mins[2] = atStart ? start.get(Calendar.DAY_OF_MONTH) : 1;
        // getActualMaximum gives, for example, 29 for February 2024.
        maxs[2] = atEnd ? end.get(Calendar.DAY_OF_MONTH) : month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < wheels.length; i++) {
            // Clamps all six, including the year and month already clamped, with one rule.
            values[i] = Math.max(mins[i], Math.min(maxs[i], values[i]));
            NumericWheelAdapter adapter = new NumericWheelAdapter(options.context, mins[i], maxs[i]);
            // A centre label is drawn once by the wheel; otherwise the adapter gets the label.
            if (options.isCenterLabel) {
                wheels[i].setLabel(options.labels[i]);
            } else {
                adapter.setLabel(options.labels[i]);
            }
            wheels[i].setAdapter(adapter);
            // Setting the adapter resets the wheel to 0 first, so the position is set after it.
            wheels[i].setCurrentItem(values[i] - mins[i]);
        }
    }

    private Date getTime() {
        for (int i = 0; i < wheels.length; i++) {
            // Reads the wheels rather than trusting values, and writes the result back into
            // values.
            values[i] = mins[i] + wheels[i].getCurrentItem();
        }
        Calendar calendar = Calendar.getInstance();
        // Clears millis and other fields so that equal choices give equal Dates.
        calendar.clear();
        calendar.set(values[0], values[1] - 1, values[2], values[3], values[4], values[5]);
        return calendar.getTime();
    }

    @Override
    public void returnData() {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(getTime(), getClickView());
        }
    }
}
