/*
 * Shows a masked password input under a title and an amount line. The public constructor formats a
 * price into the amount line, and the protected one takes ready-made texts so PayOrderDialog can
 * show points too. Sure only checks that the trimmed input is not empty and never closes the
 * dialog itself.
 */
package com.dalrevex.replytax.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.util.PriceUtils;

/**
 * Asks for the payment password to pay an order from the wallet, showing what is paid and the
 * amount. A filled-in password goes to the listener, which closes the dialog once it is used.
 */
public class PayChangeDialog extends ConfirmDialog {

    public interface OnInputFinishListener {
        void onInputFinsh(String pwd);
    }

    private final OnInputFinishListener listener;

    /** price in the server's unit (cents). */
    public PayChangeDialog(Context context, int price, String description, OnInputFinishListener listener) {
        // The amount line is "¥" followed by the result of PriceUtils.convertPrice(price).
        this(context, description, "¥" + PriceUtils.convertPrice(price), listener);
    }

    protected PayChangeDialog(Context context, CharSequence title, CharSequence amount, OnInputFinishListener listener) {
        super(context, title, amount);
        this.listener = listener;
        inputView.setVisibility(View.VISIBLE);
        inputView.setHint(R.string.widget_pay_pwd_hint);
        // The password variation masks the typed characters.
        inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        sureView.setText(R.string.widget_pay);
    }

    @Override
    protected void onSureClick() {
        String pwd = getInput();
        // Input of only spaces is empty after trimming, so "   " shows a toast with the hint text
        // and the dialog stays open.
        if (pwd.length() == 0) {
            Toast.makeText(getContext(), R.string.widget_pay_pwd_hint, Toast.LENGTH_SHORT).show();
        } else {
            // A non-empty password is passed on with only its outer spaces removed.
            listener.onInputFinsh(pwd);
        }
    }
}
