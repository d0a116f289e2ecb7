/*
 * Any cursor move or selection is reset to the end of the text, so the user cannot place the
 * cursor inside the text or select part of it.
 */
package com.dalrevex.replytax.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * An edit text whose cursor always stays after the last character, also after setText.
 */
public class SelectionEndEditText extends AppCompatEditText {

    public SelectionEndEditText(Context context) {
        super(context);
    }

    public SelectionEndEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectionEndEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Only a selection that is not already at the end is reset. This stops the recursion,
        // since setSelection triggers this method again.
        if (getText() != null && (selStart != getText().length() || selEnd != getText().length())) {
            setSelection(getText().length());
        }
    }
}
