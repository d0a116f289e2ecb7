/*
 * Builds a popup from popup_sex that spans the full width and is as tall as its content, then sets
 * the caller's single listener on its four buttons. The popup never dismisses itself when a button
 * is tapped, and where it shows is left to the caller.
 */
package com.dalrevex.replytax.ui.mine.ui.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalrevex.replytax.R;

/**
 * A bottom popup to choose the gender: male, female, sure and cancel all go to the caller's
 * click listener, which tells them apart by id and closes the popup.
 */
public class SexPopupWindow extends PopupWindow {

    public SexPopupWindow(Context context, View.OnClickListener listener) {
        // The true argument makes the popup focusable, so it receives key events such as back.
        super(LayoutInflater.from(context).inflate(R.layout.popup_sex, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View content = getContentView();
        content.findViewById(R.id.tv_male).setOnClickListener(listener);
        content.findViewById(R.id.tv_female).setOnClickListener(listener);
        content.findViewById(R.id.tv_sure).setOnClickListener(listener);
        content.findViewById(R.id.tv_sex_cancle).setOnClickListener(listener);
        // a background lets a tap outside or back close it
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
