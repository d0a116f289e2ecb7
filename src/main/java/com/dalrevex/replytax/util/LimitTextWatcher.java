/*
 * A TextWatcher that acts only after each change. When the text is longer than maxLength, it
 * deletes the tail and moves the cursor to the end.
 */
package com.dalrevex.replytax.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText's text to at most maxLength characters, cutting off what is typed beyond it.
 */
public class LimitTextWatcher implements TextWatcher {

    private final int maxLength;
    private final EditText editText;

    public LimitTextWatcher(int maxLength, EditText editText) {
        this.maxLength = maxLength;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // Deleting inside afterTextChanged triggers the watcher again, but the second pass
            // sees exactly maxLength characters and stops. For example, with maxLength 5, a paste
            // that makes 8 characters keeps the first 5.
            s.delete(maxLength, s.length());
            // The old cursor position may lie past the cut text, so the cursor is moved to the new
            // end.
            editText.setSelection(s.length());
        }
    }
}
