/*
 * Picks one of two messages by type and relabels sure as recharge. Sure closes the dialog and then
 * calls the listener; cancel only closes it.
 */
package com.dalrevex.replytax.dialog;

import android.content.Context;

import com.dalrevex.replytax.R;

/**
 * Tells that the balance does not cover a gift exchange (type 0) or a payment (type 1); sure
 * leads on to recharging.
 */
public class NotEnoughDialog extends ConfirmDialog {

    public interface OnSureButtonClickListener {
        void onSureButtonClick();
    }

    private final OnSureButtonClickListener listener;

    public NotEnoughDialog(Context context, int type, OnSureButtonClickListener listener) {
        // Only 0 selects the exchange message; any other value, for example 2, gets the payment
        // one.
        super(context, context.getString(R.string.widget_not_enough_title),
                context.getString(type == 0 ? R.string.widget_not_enough_exchange : R.string.widget_not_enough_pay));
        this.listener = listener;
        sureView.setText(R.string.widget_recharge);
    }

    @Override
    protected void onSureClick() {
        dismiss();
        listener.onSureButtonClick();
    }
}
