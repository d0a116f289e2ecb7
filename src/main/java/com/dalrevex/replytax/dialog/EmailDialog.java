/*
 * Shows a title and an email-type input with no message line. Sure passes the trimmed text to the
 * listener every time, even when it is not an address. It then closes the dialog only if
 * RegexUtils.isEmail accepts the text.
 */
package com.dalrevex.replytax.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.View;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.util.RegexUtils;

/**
 * Asks for the address to mail an article to. Sure hands the trimmed input to the listener,
 * which checks it; the dialog stays open until the input is an address, so it can be corrected.
 */
public class EmailDialog extends ConfirmDialog {

    public interface EmailSureListener {
        void onSureButtonClick(String email);
    }

    private final EmailSureListener listener;

    public EmailDialog(Context context, EmailSureListener listener) {
        super(context, context.getString(R.string.widget_email_title), null);
        this.listener = listener;
        inputView.setVisibility(View.VISIBLE);
        inputView.setHint(R.string.widget_email_hint);
        // The email input type picks a keyboard suited to addresses; it does not check the text.
        inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    protected void onSureClick() {
        String email = getInput();
        // Called before the check, so the listener can report a bad address while the dialog stays
        // up.
        listener.onSureButtonClick(email);
        if (RegexUtils.isEmail(email)) {
            dismiss();
        }
    }
}
