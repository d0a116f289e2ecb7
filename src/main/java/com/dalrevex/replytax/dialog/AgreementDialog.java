/*
 * Builds on ConfirmDialog with the cancel button hidden and the check box shown, so the dialog has
 * one button. Every change of the box goes straight to the select listener. Sure is not blocked by
 * an unticked box, so a caller that requires agreement has to keep the state it receives.
 */
package com.dalrevex.replytax.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.dalrevex.replytax.R;

/**
 * The consultation terms shown before a first consultation, with a box to agree to them. Each
 * tick or untick goes to the select listener; sure closes it and calls the sure listener.
 */
public class AgreementDialog extends ConfirmDialog {

    public interface OnSureButtonClickListener {
        void onSureButtonClick();
    }

    public interface OnSelectButtonClickListener {
        void onSelectButtonClick(boolean isSelected);
    }

    private final OnSureButtonClickListener sureListener;

    public AgreementDialog(Context context, OnSureButtonClickListener sureListener,
                           final OnSelectButtonClickListener selectListener) {
        super(context, context.getString(R.string.widget_agreement_title), context.getString(R.string.widget_agreement_message));
        this.sureListener = sureListener;
        // Hidden, so sure is the only button that closes the dialog.
        cancelView.setVisibility(View.GONE);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setText(R.string.widget_agreement_check);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires on every change, ticked or unticked, so the listener always holds the
                // latest state.
                selectListener.onSelectButtonClick(isChecked);
            }
        });
    }

    @Override
    protected void onSureClick() {
        // Closes first and then notifies, so the dialog is closed whatever the listener does.
        dismiss();
        sureListener.onSureButtonClick();
    }
}
