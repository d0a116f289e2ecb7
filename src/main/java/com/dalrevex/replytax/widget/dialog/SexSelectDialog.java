/*
 * Presents the sex choice through ChoiceDialog and forwards the chosen text and type to
 * SexListener.
 */
package com.dalrevex.replytax.widget.dialog;

import android.content.Context;

import com.dalrevex.replytax.R;

/**
 * Chooses "男" (type "0") or "女" (type "1").
 */
public class SexSelectDialog extends ChoiceDialog {

    public interface SexListener {
        void getSex(String sex, String type);
    }

    private final SexListener listener;

    public SexSelectDialog(Context context, SexListener listener, int themeResId) {
        super(context, themeResId, R.string.widget_sex_title, "男", "女");
        this.listener = listener;
    }

    @Override
    void onChoice(String text, String type) {
        // The listener is called without a null check, so it must be set.
        listener.getSex(text, type);
    }
}
