// Stand-in for CircleProgressView (com.eralp.circleprogressview), which no registry serves: a ring
// that fills from 0 to 100, at once or animated over a given time, with the percentage inside.
package com.eralp.circleprogressview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CircleProgressView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final List<ProgressAnimationListener> listeners = new ArrayList<>();
    private TimeInterpolator interpolator;
    private ValueAnimator animator;
    private boolean textEnabled = true;
    private float progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    public void setTextEnabled(boolean enabled) {
        textEnabled = enabled;
        invalidate();
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void addAnimationListener(ProgressAnimationListener listener) {
        listeners.add(listener);
    }

    public float getProgress() {
        return progress;
    }

    /** Sets the progress (0 to 100) at once, stopping a running animation. */
    public void setProgress(float progress) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** Moves the progress to the given value over duration ms, then tells onAnimationEnd. */
    public void setProgressWithAnimation(float target, int duration) {
        setProgress(progress);
        animator = ValueAnimator.ofFloat(progress, Math.max(0, Math.min(100, target)));
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
                for (ProgressAnimationListener listener : new ArrayList<>(listeners)) {
                    listener.onValueChanged(progress);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                for (ProgressAnimationListener listener : new ArrayList<>(listeners)) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(inset, inset, size - inset, size - inset);
        ringPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.rgb(0x2D, 0x8C, 0xF0));
        canvas.drawArc(oval, -90, 360 * progress / 100, false, ringPaint);
        if (textEnabled) {
            float y = size / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText((int) progress + "%", size / 2, y, textPaint);
        }
    }
}
