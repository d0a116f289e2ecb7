/*
 * Collects picker settings in one PickerOptions. The constructor creates it and stores the select
 * listener; each setter writes one field and returns this, so calls can be chained in any order.
 * build passes that options object to a new OptionsPickerView, so every setting should be made
 * before build. Settings that are never called keep whatever defaults PickerOptions sets.
 */
package com.dalrevex.replytax.widget.pickerview.builder;

import android.content.Context;

import com.dalrevex.replytax.widget.pickerview.configure.PickerOptions;
import com.dalrevex.replytax.widget.pickerview.listener.CustomLayoutListener;
import com.dalrevex.replytax.widget.pickerview.listener.OnOptionsSelectListener;
import com.dalrevex.replytax.widget.pickerview.view.OptionsPickerView;

/**
 * Builds an OptionsPickerView; the listener gets the chosen positions on submit.
 */
public class OptionsPickerBuilder {

    private final PickerOptions options;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        options = new PickerOptions(context);
        // The listener is fixed here and cannot be changed through this builder.
        options.optionsSelectListener = listener;
    }

    /** The caller's layout replaces the title bar; its buttons are wired in the listener. */
    public OptionsPickerBuilder setLayoutRes(int layoutRes, CustomLayoutListener listener) {
        options.layoutRes = layoutRes;
        options.customListener = listener;
        return this;
    }

    public OptionsPickerBuilder setTitleText(String text) {
        options.titleText = text;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int color) {
        options.dividerColor = color;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        options.cancelColor = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        options.submitColor = color;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        options.textColorCenter = color;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int size) {
        options.textSizeContent = size;
        return this;
    }

    /**
     * Writes the isDialog flag into the options; OptionsPickerView reads it when it is built.
     */
    public OptionsPickerBuilder isDialog(boolean isDialog) {
        options.isDialog = isDialog;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        // The view gets the same options object this builder filled. The type argument is fixed by
        // the caller's target variable.
        return new OptionsPickerView<>(options);
    }
}
