/*
 * Gives LabelsView plain strings as labels and reports which label was tapped. The label text is
 * the string itself. A tap first lets the base class update the selection and then calls the
 * listener with the label, its text and its position.
 */
package com.dalrevex.replytax.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Text labels in wrapping lines that tell their listener which one was tapped.
 */
public class MyLabelsView extends LabelsView {

    public interface OnLabelClickListener {
        void onLabelClick(View label, String labelText, int position);
    }

    private OnLabelClickListener onLabelClickListener;

    public MyLabelsView(Context context) {
        super(context);
    }

    public MyLabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabels(List<String> labels) {
        setLabels(labels, new LabelTextProvider<String>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, String data) {
                return data;
            }
        });
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        onLabelClickListener = listener;
    }

    @Override
    protected boolean isLabelClickable() {
        // A listener also makes labels clickable when the select type is NONE. The base class
        // checks this only while building labels, so the listener must be set before setLabels.
        return super.isLabelClickable() || onLabelClickListener != null;
    }

    @Override
    protected void onLabelClick(TextView label, int position) {
        // The base class updates the selection first, so the listener already sees the new
        // selected state.
        super.onLabelClick(label, position);
        if (onLabelClickListener != null) {
            onLabelClickListener.onLabelClick(label, label.getText().toString(), position);
        }
    }
}
