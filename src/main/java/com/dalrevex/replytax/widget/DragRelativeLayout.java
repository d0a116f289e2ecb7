/*
 * Runs every gesture through track, from both onInterceptTouchEvent and onTouchEvent. A down event
 * records the finger's raw position minus the current offset; moves past the touch slop turn on
 * dragging and set the translation, clamped to the parent's bounds. While dragging, events are
 * taken from the children and consumed; otherwise normal handling runs.
 */
package com.dalrevex.replytax.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A floating layout that follows the finger when dragged, staying inside its parent; a tap
 * without a drag reaches its children or its click listener as usual.
 */
public class DragRelativeLayout extends RelativeLayout {

    /**
     * The distance in pixels the finger must move before a drag starts, scaled for the device.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public DragRelativeLayout(Context context) {
        this(context, null);
    }

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once track reports a drag, intercepting cancels the child's touch and sends the rest of
        // the gesture to onTouchEvent here.
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (track(event)) {
            // a drag is no click
            setPressed(false);
            return true;
        }
        // Claiming ACTION_DOWN makes later moves reach this view even without a click listener;
        // otherwise a drag on an empty area could never start.
        return super.onTouchEvent(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    /** Moves the layout while a drag is on; true while it is. */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Subtracting the current offset makes dx and dy in later moves directly the new
                // translation.
                downX = event.getRawX() - getTranslationX();
                downY = event.getRawY() - getTranslationY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // dx minus the translation is how far the finger has moved since going down. For
                // example, with a slop of 16, a move of 10 px right and 10 px down is about 14.1
                // px, which is still not a drag.
                if (!dragging && Math.hypot(dx - getTranslationX(), dy - getTranslationY()) > touchSlop) {
                    dragging = true;
                    cancelLongPress();
                }
                if (dragging) {
                    View parent = (View) getParent();
                    // The clamp keeps left plus translation at 0 or more and right plus
                    // translation at the parent width or less. For example, with left 50, right
                    // 150 and parent width 400, the translation may range from -50 to 250.
                    setTranslationX(Math.max(-getLeft(), Math.min(parent.getWidth() - getRight(), dx)));
                    setTranslationY(Math.max(-getTop(), Math.min(parent.getHeight() - getBottom(), dy)));
                }
                break;
            default:
                break;
        }
        // dragging stays set through ACTION_UP, so the up event of a drag is consumed as well.
        // Only the next down clears it.
        return dragging;
    }
}
