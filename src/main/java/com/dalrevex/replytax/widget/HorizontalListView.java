/*
 * Shows every adapter item in one row that the user drags sideways. fill builds one child per item
 * and rebuilds them when the adapter reports a change. onMeasure gives each child its natural
 * width, and onLayout places the children one after another, shifted left by scrollOffset. The
 * gesture detector sees every touch through dispatchTouchEvent: drags change scrollOffset through
 * scrollTo, and taps are hit-tested against the children. onLayout sets contentWidth, and scrollTo
 * clamps scrollOffset with it, so scroll limits follow the last layout.
 */
package com.dalrevex.replytax.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * The adapter's items in one row that scrolls sideways by drag; a tap on an item goes to the
 * item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /** How far the row is scrolled to the left, in pixels. */
    private int scrollOffset;
    /**
     * Total width of all children plus horizontal padding, recomputed in every onLayout; it stays
     * 0 until the first layout.
     */
    private int contentWidth;
    private final GestureDetector gestureDetector;
    /**
     * Any data change or invalidation rebuilds every child from the adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event makes dispatchTouchEvent report the gesture as
                // handled, so the rest of the gesture keeps coming here.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which raises the offset and
                // moves the content left.
                scrollTo(scrollOffset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Rect frame = new Rect();
                // Children are laid out already shifted by the scroll, so their hit rects and the
                // tap point share the same coordinates. Child index i equals adapter position i
                // because fill adds every item in order.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(frame);
                    if (frame.contains((int) e.getX(), (int) e.getY())) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter so its changes no longer rebuild this row.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter always starts scrolled to its first item.
        scrollOffset = 0;
        fill();
    }

    private void fill() {
        // Rebuilds from scratch: old views are removed and getView always gets a null convertView.
        removeAllViewsInLayout();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Without params, a child wraps its width and fills the row's height.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // Adding in layout skips a layout request per child; the single requestLayout below
            // covers them all.
            addViewInLayout(child, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    private void scrollTo(int offset) {
        // Clamps to 0 through contentWidth minus the view width. With contentWidth 500 and width
        // 300, offsets run 0 to 200; when the content is narrower than the view, the offset is
        // always 0.
        scrollOffset = Math.max(0, Math.min(offset, contentWidth - getWidth()));
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // This view keeps no selected item.
        return null;
    }

    /** Scrolls the row so that the item at this position is at its left edge. */
    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // Turns the child's on-screen left into its content position. With left padding 10,
            // scrollOffset 50 and a child left of 110, the new offset is 150.
            scrollTo(getChildAt(position).getLeft() + scrollOffset - getPaddingLeft());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first, and the gesture detector still sees every event even when
        // a child consumes it.
        boolean handled = super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev) || handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An unspecified width lets each child take its natural width, however many items
            // there are.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The row's height is the tallest child plus vertical padding, resolved against the
        // parent's height spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Places the first child at the left padding, minus how far the row is scrolled.
        int x = getPaddingLeft() - scrollOffset;
        contentWidth = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            contentWidth += child.getMeasuredWidth();
        }
    }
}
