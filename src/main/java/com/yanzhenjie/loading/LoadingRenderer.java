/*
 * Base for loading animations. One ValueAnimator sweeps a linear progress from 0 to 1 every
 * duration milliseconds, repeating, and on each frame passes it to computeRender, then asks the
 * Drawable callback to redraw. LoadingDrawable owns the renderer, supplies that callback and the
 * bounds, and forwards start, stop, alpha and colour filter. Subclasses implement the four
 * abstract methods and draw from the bounds field. setCallback must have been called before the
 * animation runs, since invalidateSelf uses the callback directly.
 */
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
public abstract class LoadingRenderer {
    /**
     * Default length of one sweep, in milliseconds. Subclasses may change duration, which start
     * reads again.
     */
    private static final long ANIMATION_DURATION = 1333;

    private ValueAnimator renderAnimator;

    private Drawable.Callback callback;

    protected final Rect bounds = new Rect();
    protected long duration;
    protected float width;
    protected float height;

    public LoadingRenderer(Context context) {
        // Default intrinsic size is a 56 dp square; at density 2 that is 112 px.
        width = height = DensityUtil.dip2px(context, 56.0F);
        duration = ANIMATION_DURATION;
        // animatorUpdateListener is a field initializer, and all of those run before the
        // constructor body, so it already exists here even though it is declared below.
        setupAnimators();
    }

    @Deprecated
    protected void draw(Canvas canvas, Rect bounds) {
    }

    /**
     * Subclasses override this method or the two-argument form, which receives the stored bounds.
     */
    protected void draw(Canvas canvas) {
        draw(canvas, bounds);
    }

    protected void addRenderListener(Animator.AnimatorListener animatorListener) {
        renderAnimator.addListener(animatorListener);
    }

    /**
     * Start the animator.
     */
    void start() {
        // stop removed the update listener and zeroed the repeat count and duration, so start
        // restores them. reset runs first so the animation begins from a clean state.
        reset();
        renderAnimator.addUpdateListener(animatorUpdateListener);
        renderAnimator.setRepeatCount(ValueAnimator.INFINITE);
        renderAnimator.setDuration(duration);
        renderAnimator.start();
    }

    /**
     * Stop the animator.
     */
    void stop() {
        // The listener is removed before end, so jumping to the final value neither computes nor
        // redraws another frame.
        renderAnimator.removeUpdateListener(animatorUpdateListener);
        renderAnimator.setRepeatCount(0);
        renderAnimator.setDuration(0);
        renderAnimator.end();
    }

    /**
     * Returns whether the animator has been started and the animation is running.
     */
    boolean isRunning() {
        return renderAnimator.isRunning();
    }

    /**
     * Set callback.
     */
    void setCallback(Drawable.Callback callback) {
        this.callback = callback;
    }

    /**
     * Set the rect of the rendered area.
     */
    void setBounds(Rect bounds) {
        this.bounds.set(bounds);
    }

    /**
     * Reset the state when the animator starts.
     */
    protected abstract void reset();

    /**
     * Set the progress of the rendered.
     */
    protected abstract void computeRender(float progress);

    /**
     * Set the loading animation alpha.
     */
    protected abstract void setAlpha(int alpha);

    /**
     * Set the loading animation color filter.
     */
    protected abstract void setColorFilter(ColorFilter cf);

    /**
     * Initialize the general animator for the subclasses.
     */
    private void setupAnimators() {
        renderAnimator = ValueAnimator.ofFloat(0f, 1f);
        renderAnimator.setRepeatCount(ValueAnimator.INFINITE);
        renderAnimator.setRepeatMode(ValueAnimator.RESTART);
        renderAnimator.setDuration(duration);
        renderAnimator.setInterpolator(new LinearInterpolator());
        renderAnimator.addUpdateListener(animatorUpdateListener);
    }

    private void invalidateSelf() {
        // The argument is ignored by LoadingDrawable's callback, which invalidates itself.
        this.callback.invalidateDrawable(null);
    }

    /**
     * The update listener of the animator.
     */
    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Progress is linear in [0, 1]: 666 ms into a 1333 ms sweep gives about 0.5.
            computeRender((Float) animation.getAnimatedValue());

            invalidateSelf();
        }
    };

}
