/*
 * Keeps the right compound drawable in step with focus and text. init loads and sizes the clear
 * drawable, and every focus or text change calls updateClearMark, which sets or removes it while
 * keeping the other three drawables. onTouchEvent treats a lift inside the right padding area as a
 * tap on the mark while it is shown.
 */
package com.dalrevex.replytax.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dalrevex.replytax.R;

/**
 * An edit text that shows a clear mark at its right end while it has focus and text; tapping the
 * mark empties it.
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.widget_clear);
        // The bounds must be set here, because setCompoundDrawables draws with the drawable's own
        // bounds, unlike the WithIntrinsicBounds variant.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        updateClearMark();
    }

    private void updateClearMark() {
        // onTextChanged can run from the super constructor before init has loaded the drawable;
        // this check skips those early calls.
        if (clearDrawable == null) {
            return;
        }
        boolean visible = hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Indices 0 to 3 are left, top, right and bottom; only the right one changes.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearMark();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearMark();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A null right drawable means the mark is hidden, so the tap passes through. The hit area
        // runs from the total right padding, which includes the drawable, to the plain right
        // padding. For example, with width 600, total right padding 80 and right padding 20, x
        // must lie between 520 and 580.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            setText("");
        }
        // The event still goes to the EditText, so focus and cursor handling happen as usual.
        return super.onTouchEvent(event);
    }
}
