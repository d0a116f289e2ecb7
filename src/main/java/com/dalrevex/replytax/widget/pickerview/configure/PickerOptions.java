/*
 * Mutable settings shared by a builder and the picker it builds; the pickers read them during
 * construction and again on later refills and callbacks. Fields keep their defaults unless a
 * builder sets them.
 */
package com.dalrevex.replytax.widget.pickerview.configure;

import android.content.Context;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.widget.pickerview.listener.CustomLayoutListener;
import com.dalrevex.replytax.widget.pickerview.listener.OnOptionsSelectListener;
import com.dalrevex.replytax.widget.pickerview.listener.OnTimeSelectChangeListener;
import com.dalrevex.replytax.widget.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * What a builder collects for its picker.
 */
public class PickerOptions {

    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    /**
     * 0 means the picker inflates its own title bar; any other value is the caller's header
     * layout, and the title, cancel and submit colours are then not applied.
     */
    public int layoutRes;
    public CustomLayoutListener customListener;
    public String titleText = "";
    public int titleBgColor = 0xFFF5F5F5;
    public int titleColor = 0xFF333333;
    public int cancelColor = 0xFF999999;
    public int submitColor;
    /**
     * In sp.
     */
    public int textSizeContent = 18;
    public int dividerColor = 0xFFD5D5D5;
    public int textColorCenter = 0xFF2A2A2A;
    public float lineSpacingMultiplier = 1.6f;
    public boolean cyclic;
    public boolean isDialog;
    public boolean isCenterLabel = true;
    /** Which of year, month, day, hour, minute and second the time picker shows. */
    public boolean[] type = {true, true, true, false, false, false};
    /**
     * Indexed like type; the time picker reads entries 0 to 5.
     */
    public String[] labels = {"年", "月", "日", "时", "分", "秒"};
    /**
     * Null means the picker opens on the current time.
     */
    public Calendar date;
    /**
     * Null leaves that end of the year range at its default.
     */
    public Calendar startDate;
    public Calendar endDate;

    public PickerOptions(Context context) {
        this.context = context;
        // Reads resources right away, so the context must already be able to resolve them.
        submitColor = context.getResources().getColor(R.color.colorPrimary);
    }
}
