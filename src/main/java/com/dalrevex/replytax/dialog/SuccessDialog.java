/*
 * One-button dialog: cancel is hidden, and back or an outside touch cannot cancel it. The user can
 * therefore leave only through sure, which closes the dialog and then calls the listener.
 */
package com.dalrevex.replytax.dialog;

import android.content.Context;
import android.view.View;

import com.dalrevex.replytax.R;

/**
 * Tells that a submission went through; it closes only through its sure button, which then calls
 * the listener.
 */
public class SuccessDialog extends ConfirmDialog {

    public interface OnSureButtonClickListener {
        void onSureButtonClick();
    }

    /** The same listener under the name some callers use. */
    public interface OnSureClickListener extends OnSureButtonClickListener {
    }

    private final OnSureButtonClickListener listener;

    public SuccessDialog(Context context, OnSureButtonClickListener listener) {
        super(context, context.getString(R.string.widget_success_title), context.getString(R.string.widget_success_message));
        this.listener = listener;
        cancelView.setVisibility(View.GONE);
        // Blocks dismissal by the back key and by touches outside the dialog.
        setCancelable(false);
    }

    @Override
    protected void onSureClick() {
        dismiss();
        listener.onSureButtonClick();
    }
}
