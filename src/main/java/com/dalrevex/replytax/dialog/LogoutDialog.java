/*
 * Reuses the base title, message and two buttons. Cancel keeps the base behaviour and only closes
 * the dialog.
 */
package com.dalrevex.replytax.dialog;

import android.content.Context;

import com.dalrevex.replytax.R;

/**
 * Asks before logging out; the caller logs out and closes it on sure.
 */
public class LogoutDialog extends ConfirmDialog {

    public interface OnSureButtonClickListener {
        void onSureButtonClick();
    }

    private final OnSureButtonClickListener listener;

    public LogoutDialog(Context context, OnSureButtonClickListener listener) {
        super(context, context.getString(R.string.widget_logout_title), context.getString(R.string.widget_logout_message));
        this.listener = listener;
    }

    @Override
    protected void onSureClick() {
        listener.onSureButtonClick();
    }
}
