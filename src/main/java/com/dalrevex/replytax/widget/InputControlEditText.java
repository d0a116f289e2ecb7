/*
 * Two independent hooks on an AppCompatEditText. setOnMaxInputListener installs a length filter
 * that also calls the listener whenever it cuts input. setOnGetInputLengthListener adds a watcher
 * that reports the text length after every change.
 */
package com.dalrevex.replytax.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * An edit text that takes at most a given number of characters, telling its listener when input
 * is cut off, and that reports its length after every change.
 */
public class InputControlEditText extends AppCompatEditText {

    public interface OnMaxInputListener {
        void onOverFlowHint();
    }

    public interface OnGetInputLengthListener {
        void getInputLength(int length);
    }

    public InputControlEditText(Context context) {
        super(context);
    }

    public InputControlEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputControlEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnMaxInputListener(final int max, final OnMaxInputListener listener) {
        // setFilters replaces the whole filter array, so any filter set before, such as a
        // maxLength from XML, is dropped.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(max) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // LengthFilter returns null when the input fits unchanged, and a shortened text
                // otherwise. With max 5 and "abcd" in the field, typing "xy" keeps "x" and the
                // listener fires.
                CharSequence kept = super.filter(source, start, end, dest, dstart, dend);
                if (kept != null && listener != null) {
                    listener.onOverFlowHint();
                }
                return kept;
            }
        }});
    }

    public void setOnGetInputLengthListener(final OnGetInputLengthListener listener) {
        // Adds a watcher rather than replacing one, so each call adds one more length report per
        // change.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires for setText and for deletions, and reports the length after the
                // change.
                listener.getInputLength(s.length());
            }
        });
    }
}
