/*
 * Custom View that keeps its scroll as a float item position, where item i is centred when the
 * position equals i. Dragging moves the position directly. A fling runs a Scroller in pixels, and
 * computeScroll maps the pixels back to the position on each frame. When motion ends, settle()
 * snaps the nearest item onto the centre line, and select() then normalises the position and
 * notifies the listener. onDraw paints the items around the position, centre dividers, and an
 * optional label.
 */
package com.dalrevex.replytax.widget.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.dalrevex.replytax.widget.pickerview.adapter.WheelAdapter;
import com.dalrevex.replytax.widget.pickerview.model.IPickerViewData;

/**
 * A vertical wheel: the adapter's items scroll by drag or fling and always come to rest with one
 * item on the centre line, which is the current item. A cyclic wheel wraps around.
 */
public class WheelView extends View {

    /** Called when a drag or fling has come to rest on an item. */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    /**
     * Pickers override this via setCyclic.
     */
    private boolean cyclic = true;
    /**
     * Sets the measured height, and with it how many rows onDraw paints.
     */
    private int visibleItems = 7;
    private float lineSpacingMultiplier = 1.6f;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private int dividerColor = 0xFFD5D5D5;
    /**
     * Null or empty draws no label.
     */
    private String label;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /** Scroll position in items: item i is on the centre line when position == i. */
    private float position;
    /** True while the scroller snaps to an item, false while it flings. */
    private boolean settling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        setTextSize(18);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching stops any fling or snap so the finger takes over from the current
                // position.
                scroller.forceFinished(true);
                settling = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which raises the position and
                // brings later items into the centre.
                position = clamp(position + distanceY / itemHeight());
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float itemHeight = itemHeight();
                // A cyclic wheel is bounded only by half the int range on either side.
                int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                // For example, ten items at 86.4 px give a limit of 777 px, the last item.
                int max = cyclic ? Integer.MAX_VALUE / 2 : (int) ((count() - 1) * itemHeight);
                // Velocity is negated because dragging down should lower the position.
                scroller.fling(0, (int) (position * itemHeight), 0, (int) -velocityY, 0, 0, min, max);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A new adapter always starts at item 0.
        setCurrentItem(0);
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        settling = false;
        // With no items the index is kept unwrapped. Otherwise it is rounded and then wrapped or
        // clamped: 7 on five items gives 2 when cyclic and 4 when not.
        position = count() == 0 ? index : indexAt(index);
        invalidate();
    }

    public int getCurrentItem() {
        // Wraps the position on a cyclic wheel, so the result is always 0 to count()-1, or 0 when
        // empty.
        return count() == 0 ? 0 : indexAt(position);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // Switching to non-cyclic pulls the position back into the item range.
        position = clamp(position);
        invalidate();
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
        requestLayout();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        // For example, 18 sp at scaledDensity 3 gives 54 px.
        paint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
        requestLayout();
        invalidate();
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    /** A unit drawn once, beside the centre item. */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        // Used for both layout and scrolling; 54 px times 1.6 gives 86.4 px per item.
        return paint.getTextSize() * lineSpacingMultiplier;
    }

    /**
     * Callers check count() first, since a cyclic wheel takes the remainder by it.
     */
    private int indexAt(float at) {
        int n = count();
        int index = Math.round(at);
        if (cyclic) {
            // The double modulo keeps negatives in range: -1 on five items gives 4.
            return ((index % n) + n) % n;
        }
        return Math.max(0, Math.min(n - 1, index));
    }

    private float clamp(float at) {
        if (cyclic || count() == 0) {
            return at;
        }
        return Math.max(0, Math.min(count() - 1, at));
    }

    private static String textOf(Object item) {
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 86.4 px times 7 gives 604 px plus padding.
        int height = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel ignores touches so they pass on.
        if (count() == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Stops a scrolling parent from taking the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Runs after the detector so a fling just started leaves the scroller unfinished, and
        // computeScroll snaps when the fling ends; a drag with no fling snaps here.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Converts the scroller's pixels back to items, clamped on a non-cyclic wheel.
            position = clamp(scroller.getCurrY() / itemHeight());
            invalidate();
            if (scroller.isFinished()) {
                if (settling) {
                    select();
                } else {
                    settle();
                }
            }
        }
    }

    /** Scrolls the nearest item onto the centre line. */
    private void settle() {
        float itemHeight = itemHeight();
        // For example, position 2.4 at 100 px gives from 240 and dy -40, a 40 px scroll back to
        // item 2.
        int from = (int) (position * itemHeight);
        int dy = (int) (Math.round(position) * itemHeight) - from;
        if (dy == 0) {
            // Already centred, for instance after a tap, so the listener is called at once even if
            // the item did not change.
            select();
        } else {
            settling = true;
            scroller.startScroll(0, from, 0, dy, 200);
            invalidate();
        }
    }

    private void select() {
        settling = false;
        int index = indexAt(position);
        // Snapping to the wrapped index keeps the cyclic position small between gestures.
        position = index;
        invalidate();
        if (listener != null) {
            listener.onItemSelected(index);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Shifts the baseline so that the text's visual middle sits on y.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        String centerText = "";
        // One row beyond half the visible rows, so partly visible rows at the edges are painted
        // too; 7 gives 4.
        int half = visibleItems / 2 + 1;
        for (int i = (int) Math.floor(position) - half; i <= (int) Math.ceil(position) + half && n > 0; i++) {
            // A non-cyclic wheel leaves blank space beyond its first and last items.
            if (!cyclic && (i < 0 || i >= n)) {
                continue;
            }
            String text = textOf(adapter.getItem(((i % n) + n) % n));
            float y = centerY + (i - position) * itemHeight;
            // The centre colour goes to whichever item lies within half an item of the middle.
            boolean center = Math.abs(y - centerY) < itemHeight / 2;
            if (center) {
                centerText = text;
            }
            paint.setColor(center ? textColorCenter : textColorOut);
            canvas.drawText(text, centerX, y + baselineShift, paint);
        }
        paint.setColor(dividerColor);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        if (label != null && label.length() > 0) {
            paint.setColor(textColorCenter);
            paint.setTextAlign(Paint.Align.LEFT);
            // The label starts one space width after the right edge of the centred text.
            float x = centerX + paint.measureText(centerText) / 2 + paint.measureText(" ");
            canvas.drawText(label, x, centerY + baselineShift, paint);
        }
    }
}
