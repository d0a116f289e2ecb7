/*
 * Shows a list of data items as TextView labels that flow left to right and wrap into lines.
 * labelDatas and the child views share one index, and selectedPositions holds indexes into both.
 * setLabels rebuilds everything and clears the selection. Taps and setSelects change the selection
 * within the maxSelect limit. onMeasure and onLayout run the same wrapping walk, so both must use
 * the same wrap rule.
 */
package com.dalrevex.replytax.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrevex.replytax.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Labels laid out left to right, wrapping into lines. With SelectType.MULTI a tap selects or
 * unselects a label, up to the maximum set.
 */
public class LabelsView extends ViewGroup {

    public enum SelectType {
        NONE, MULTI
    }

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    /**
     * Parallel to the children: entry i is the data of child i.
     */
    private final List<Object> labelDatas = new ArrayList<>();
    /** Kept also for labels not added yet, so a selection made while labels are added holds. */
    private final List<Integer> selectedPositions = new ArrayList<>();
    private SelectType selectType = SelectType.NONE;
    /** 0 means no limit. */
    private int maxSelect;
    /**
     * Used both as the gap between labels in a line and as the base of each label's padding.
     */
    private final int wordMargin;
    private final int lineMargin;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wordMargin = getResources().getDimensionPixelSize(R.dimen.widget_label_margin);
        // Lines are spaced by the same dimension as labels.
        lineMargin = wordMargin;
    }

    public void setSelectType(SelectType selectType) {
        this.selectType = selectType;
        // Changing the type always clears the selection.
        setSelects(new ArrayList<Integer>());
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        labelDatas.clear();
        // The selection is cleared here, so setSelects has to be called after setLabels.
        selectedPositions.clear();
        if (labels == null) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            final TextView label = new TextView(getContext());
            label.setBackgroundResource(R.drawable.widget_label_bg);
            label.setTextColor(getResources().getColorStateList(R.color.widget_label_text));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            label.setPadding(wordMargin * 2, wordMargin / 2, wordMargin * 2, wordMargin / 2);
            // Checked once per label when it is built, so the select type and any click listener
            // must be set before setLabels.
            if (isLabelClickable()) {
                label.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLabelClick(label, position);
                    }
                });
            }
            labelDatas.add(labels.get(i));
            label.setText(provider.getLabelText(label, i, labels.get(i)));
            addView(label);
            label.setSelected(selectedPositions.contains(i));
        }
    }

    public void setSelects(List<Integer> positions) {
        selectedPositions.clear();
        for (Integer position : positions) {
            // Drops duplicates and stops at the limit. With maxSelect 2, the positions [3, 1, 3,
            // 5] keep [3, 1].
            if (!selectedPositions.contains(position) && (maxSelect <= 0 || selectedPositions.size() < maxSelect)) {
                selectedPositions.add(position);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(selectedPositions.contains(i));
        }
    }

    /** The data of the selected labels, in label order. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getSelectLabelDatas() {
        List<Integer> positions = new ArrayList<>(selectedPositions);
        Collections.sort(positions);
        List<T> datas = new ArrayList<>();
        for (int position : positions) {
            // Positions with no label data, such as ones set before the labels were added, are
            // skipped.
            if (position < labelDatas.size()) {
                datas.add((T) labelDatas.get(position));
            }
        }
        return datas;
    }

    /** Labels take taps only when they do something, so a list item around them keeps its own. */
    protected boolean isLabelClickable() {
        return selectType == SelectType.MULTI;
    }

    protected void onLabelClick(TextView label, int position) {
        if (selectType != SelectType.MULTI) {
            return;
        }
        // Integer.valueOf makes remove work by value rather than by index, so a second tap
        // unselects the label.
        if (selectedPositions.remove(Integer.valueOf(position))) {
            label.setSelected(false);
        } else if (maxSelect <= 0 || selectedPositions.size() < maxSelect) {
            selectedPositions.add(position);
            label.setSelected(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified width a line never wraps.
        int maxRight = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A label wraps only when it is not first on its line, so a label wider than the view
            // sits alone on its own line.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + lineMargin;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + wordMargin;
            // The trailing wordMargin is left out. Labels 40 and 60 wide with margin 8 and left
            // padding 0 give widest 108.
            widest = Math.max(widest, x - wordMargin);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int height = y + lineHeight + getPaddingBottom();
        setMeasuredDimension(resolveSize(widest + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the final width, so the wrap points match onMeasure only when the measured width
        // was granted.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + lineMargin;
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + wordMargin;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
