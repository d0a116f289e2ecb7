/*
 * Presents the public-visibility choice through ChoiceDialog and forwards the chosen text and type
 * to ShowHideListener.
 */
package com.dalrevex.replytax.widget.dialog;

import android.content.Context;

import com.dalrevex.replytax.R;

/**
 * Chooses whether the company is shown publicly: "是" (type "0") or "否" (type "1").
 */
public class ShowHideDialog extends ChoiceDialog {

    public interface ShowHideListener {
        void getShowOrHide(String text, String type);
    }

    private final ShowHideListener listener;

    public ShowHideDialog(Context context, ShowHideListener listener, int themeResId) {
        super(context, themeResId, R.string.widget_show_hide_title, "是", "否");
        this.listener = listener;
    }

    @Override
    void onChoice(String text, String type) {
        // The listener is called without a null check, so a null listener fails on the first
        // choice.
        listener.getShowOrHide(text, type);
    }
}
