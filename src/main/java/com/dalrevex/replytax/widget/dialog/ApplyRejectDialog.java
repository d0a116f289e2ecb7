/*
 * Turns ConfirmDialog's input field into a three-line reason box. Sure with empty input shows a
 * toast and keeps the dialog open. Otherwise the dialog closes and the subclass's onComplete gets
 * the text.
 */
package com.dalrevex.replytax.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.dialog.ConfirmDialog;

/**
 * Asks for the reason a consultation request is turned down. Sure with a reason closes it and
 * hands the reason to onComplete; without one it asks for it.
 */
public abstract class ApplyRejectDialog extends ConfirmDialog {

    public ApplyRejectDialog(Context context) {
        super(context, context.getString(R.string.widget_reject_title), null);
        inputView.setVisibility(View.VISIBLE);
        inputView.setHint(R.string.widget_reject_hint);
        inputView.setMinLines(3);
    }

    public void showDialog() {
        // Clears the earlier reason, so each showing starts empty.
        inputView.setText("");
        show();
    }

    public abstract void onComplete(String content);

    @Override
    protected void onSureClick() {
        String content = getInput();
        if (content.length() == 0) {
            Toast.makeText(getContext(), R.string.widget_reject_hint, Toast.LENGTH_SHORT).show();
        } else {
            // Dismissed before onComplete runs, so the callback does not run while the dialog is
            // still showing.
            dismiss();
            onComplete(content);
        }
    }
}
