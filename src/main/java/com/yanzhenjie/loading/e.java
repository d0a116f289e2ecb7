package com.yanzhenjie.loading;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * <p>Render loading.</p>
 */
public abstract class e {
    private static final long e_3 = 1333;

    private ValueAnimator h;

    private Drawable.Callback g;

    protected final Rect a_4 = new Rect();
    protected long b;
    protected float c_3;
    protected float d;

    public e(Context context) {
        c_3 = d = f.dip2px(context, 56.0F);
        b = e_3;
        e();
    }

    @Deprecated
    protected void a(Canvas canvas, Rect bounds) {
    }

    protected void a(Canvas canvas) {
        a(canvas, a_4);
    }

    protected void a(Animator.AnimatorListener animatorListener) {
        h.addListener(animatorListener);
    }

    /**
     * Start the animator.
     */
    void b() {
        a();
        h.addUpdateListener(f_3);
        h.setRepeatCount(ValueAnimator.INFINITE);
        h.setDuration(b);
        h.start();
    }

    /**
     * Stop the animator.
     */
    void c() {
        h.removeUpdateListener(f_3);
        h.setRepeatCount(0);
        h.setDuration(0);
        h.end();
    }

    /**
     * Returns whether the animator has been started and the animation is running.
     */
    boolean d() {
        return h.isRunning();
    }

    /**
     * Set callback.
     */
    void a(Drawable.Callback callback) {
        this.g = callback;
    }

    /**
     * Set the rect of the rendered area.
     */
    void a(Rect bounds) {
        this.a_4.set(bounds);
    }

    /**
     * Reset the state when the animator starts.
     */
    protected abstract void a();

    /**
     * Set the progress of the rendered.
     */
    protected abstract void a(float progress);

    /**
     * Set the loading animation alpha.
     */
    protected abstract void a(int alpha);

    /**
     * Set the loading animation color filter.
     */
    protected abstract void a(ColorFilter cf);

    /**
     * Initialize the general animator for the subclasses.
     */
    private void e() {
        h = ValueAnimator.ofFloat(0f, 1f);
        h.setRepeatCount(ValueAnimator.INFINITE);
        h.setRepeatMode(ValueAnimator.RESTART);
        h.setDuration(b);
        h.setInterpolator(new LinearInterpolator());
        h.addUpdateListener(f_3);
    }

    private void f() {
        this.g.invalidateDrawable(null);
    }

    /**
     * The update listener of the animator.
     */
    private final ValueAnimator.AnimatorUpdateListener f_3 = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            a((Float) animation.getAnimatedValue());

            f();
        }
    };

}
