/*
 * Inflates one shared layout and finds all its views once, so subclasses only change texts,
 * visibility and click behaviour. A null title or message hides that line instead of showing it
 * empty. Both buttons route to overridable methods, so a subclass changes what a click does by
 * overriding onSureClick or onCancelClick, not by replacing the click listeners.
 */
package com.dalrevex.replytax.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.replytax.R;

/**
 * The app's message dialog: a title and a message above cancel and sure buttons, with an avatar,
 * an input or a check box that a dialog built on it shows when it needs one. Both buttons close
 * it unless the dialog overrides them.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Protected and final, and already found when super() returns, so subclass constructors can
     * relabel, show or hide them.
     */
    protected final ImageView avatarView;
    protected final TextView titleView;
    protected final TextView messageView;
    protected final EditText inputView;
    protected final CheckBox checkBox;
    protected final TextView cancelView;
    protected final TextView sureView;

    protected ConfirmDialog(Context context, CharSequence title, CharSequence message) {
        super(context, R.style.custom_dialog2);
        setContentView(R.layout.widget_dialog);
        avatarView = findViewById(R.id.iv_dialog_avatar);
        titleView = findViewById(R.id.tv_dialog_title);
        messageView = findViewById(R.id.tv_dialog_message);
        inputView = findViewById(R.id.edt_dialog_input);
        checkBox = findViewById(R.id.cb_dialog_check);
        cancelView = findViewById(R.id.tv_dialog_cancel);
        sureView = findViewById(R.id.tv_dialog_sure);
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        // For example, EmailDialog passes a null message, so only its title line shows.
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        // These listeners call the methods below through virtual dispatch, so an override takes
        // effect without touching the listeners.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSureClick();
            }
        });
    }

    /**
     * By default a click only closes the dialog. An override that should close it must call
     * dismiss() itself.
     */
    protected void onSureClick() {
        dismiss();
    }

    protected void onCancelClick() {
        dismiss();
    }

    /** The input's text, trimmed. */
    protected String getInput() {
        return inputView.getText().toString().trim();
    }
}
