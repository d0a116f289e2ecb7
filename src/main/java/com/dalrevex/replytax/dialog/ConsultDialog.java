/*
 * Reuses the two base buttons for two kinds of consultation: sure becomes pay and cancel becomes
 * free. Each button closes the dialog before calling its own listener. Closing it with the back
 * key goes through Dialog's own cancel and calls neither listener.
 */
package com.dalrevex.replytax.dialog;

import android.content.Context;
import android.view.View;

import com.dalrevex.replytax.R;

/**
 * Lets the member choose a paid consultation or, where the expert offers one (isFree), a free
 * one; either choice closes it.
 */
public class ConsultDialog extends ConfirmDialog {

    public interface OnPayButtonClickListener {
        void onPayButtonClick();
    }

    public interface OnFreeButtonClickListener {
        void onFreeButtonClick();
    }

    private final OnPayButtonClickListener payListener;
    private final OnFreeButtonClickListener freeListener;

    public ConsultDialog(Context context, boolean isFree, OnPayButtonClickListener payListener,
                         OnFreeButtonClickListener freeListener) {
        super(context, context.getString(R.string.widget_consult_title), context.getString(R.string.widget_consult_message));
        this.payListener = payListener;
        this.freeListener = freeListener;
        sureView.setText(R.string.widget_consult_pay);
        cancelView.setText(R.string.widget_consult_free);
        // When isFree is false the free button is gone, so only the pay path can be taken.
        cancelView.setVisibility(isFree ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSureClick() {
        dismiss();
        payListener.onPayButtonClick();
    }

    @Override
    protected void onCancelClick() {
        dismiss();
        freeListener.onFreeButtonClick();
    }
}
