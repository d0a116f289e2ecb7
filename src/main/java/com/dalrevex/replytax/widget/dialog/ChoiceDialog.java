package com.dalrevex.replytax.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.replytax.R;

/**
 * A titled choice between two texts, with cancel. Choosing closes it and hands on the text with
 * its type, "0" for the first and "1" for the second.
 */
abstract class ChoiceDialog extends Dialog {

    /**
     * Builds the dialog from a shared layout: a title, two choice texts and cancel. The choice
     * text and its position-based type go to the subclass's onChoice; cancel only closes the
     * dialog.
     */
    ChoiceDialog(Context context, int themeResId, int titleRes, final String first, final String second) {
        super(context, themeResId);
        setContentView(R.layout.widget_dialog_choice);
        ((TextView) findViewById(R.id.tv_choice_title)).setText(titleRes);
        TextView firstView = findViewById(R.id.tv_choice_first);
        firstView.setText(first);
        firstView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first and then reports. The type is fixed by position, "0" for the first
                // text, whatever the text says.
                dismiss();
                onChoice(first, "0");
            }
        });
        TextView secondView = findViewById(R.id.tv_choice_second);
        secondView.setText(second);
        secondView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The second choice always reports type "1".
                onChoice(second, "1");
            }
        });
        findViewById(R.id.tv_choice_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses, so onChoice is never called.
                dismiss();
            }
        });
    }

    /**
     * Implemented by each subclass to forward the choice to its own listener.
     */
    abstract void onChoice(String text, String type);
}
