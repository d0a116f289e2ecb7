/*
 * Relabels sure as go-set. Sure closes the dialog and then calls the listener; cancel only closes
 * it.
 */
package com.dalrevex.replytax.dialog;

import android.content.Context;

import com.dalrevex.replytax.R;

/**
 * Tells that a wallet payment needs a payment password first; sure leads on to setting one.
 */
public class SetPayPwdDialog extends ConfirmDialog {

    public interface SetPayPwdDialogListener {
        void onSureButtonClick();
    }

    private final SetPayPwdDialogListener listener;

    public SetPayPwdDialog(Context context, SetPayPwdDialogListener listener) {
        super(context, context.getString(R.string.widget_set_pay_pwd_title), context.getString(R.string.widget_set_pay_pwd_message));
        this.listener = listener;
        sureView.setText(R.string.widget_go_set);
    }

    @Override
    protected void onSureClick() {
        dismiss();
        listener.onSureButtonClick();
    }
}
