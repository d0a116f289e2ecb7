/*
 * Collects time-picker settings into one PickerOptions and hands that same object to the
 * TimePickerView made by build(). Every setter writes a field and returns the builder, so calls
 * chain in any order before build(). The view keeps a reference to the object rather than a copy.
 * A setter called after build() therefore still reaches the fields the view reads later, such as
 * the listeners and the range used on each refill.
 */
package com.dalrevex.replytax.widget.pickerview.builder;

import android.content.Context;

import com.dalrevex.replytax.widget.pickerview.configure.PickerOptions;
import com.dalrevex.replytax.widget.pickerview.listener.OnTimeSelectChangeListener;
import com.dalrevex.replytax.widget.pickerview.listener.OnTimeSelectListener;
import com.dalrevex.replytax.widget.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Builds a TimePickerView; the listener gets the chosen time on submit.
 */
public class TimePickerBuilder {

    /**
     * Created once per builder, with the context and the submit listener fixed by the constructor.
     */
    private final PickerOptions options;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        options = new PickerOptions(context);
        options.timeSelectListener = listener;
    }

    /**
     * Called after every wheel comes to rest, not only on submit.
     */
    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        options.timeSelectChangeListener = listener;
        return this;
    }

    /** The time the wheels open on. */
    public TimePickerBuilder setDate(Calendar date) {
        // Null opens on the current time; a date outside the range is moved into it when the
        // wheels fill.
        options.date = date;
        return this;
    }

    /** The first and last day that can be chosen. */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        // Either end may be null, which leaves the year open at 1900 or 2100 respectively.
        options.startDate = startDate;
        options.endDate = endDate;
        return this;
    }

    /** Which of year, month, day, hour, minute and second are shown. */
    public TimePickerBuilder setType(boolean[] type) {
        // Read by index 0 to 5 in year-to-second order, so the array needs at least six entries.
        options.type = type;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        // Same order as setType; the labels are drawn on the wheels as given.
        options.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /** True: each wheel's unit is drawn once beside its centre item; false: after every item. */
    public TimePickerBuilder isCenterLabel(boolean isCenterLabel) {
        options.isCenterLabel = isCenterLabel;
        return this;
    }

    /**
     * Applies to every wheel of the picker alike.
     */
    public TimePickerBuilder isCyclic(boolean cyclic) {
        options.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        // True centres the dialog at 85% of the screen width; false docks it full width at the
        // bottom and slides it in.
        options.isDialog = isDialog;
        return this;
    }

    public TimePickerBuilder setTitleText(String text) {
        options.titleText = text;
        return this;
    }

    public TimePickerBuilder setTitleColor(int color) {
        options.titleColor = color;
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int color) {
        options.titleBgColor = color;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        options.cancelColor = color;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        options.submitColor = color;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int size) {
        // In sp: the wheel multiplies it by the display's scaledDensity.
        options.textSizeContent = size;
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        // Item height is text size times this; the wheel is seven items tall.
        options.lineSpacingMultiplier = multiplier;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(options);
    }
}
