/*
 * Wraps a LoadingRenderer as a Drawable so a view can host the animation. Size, bounds, alpha,
 * colour filter and start/stop are forwarded to the renderer. The renderer's redraw and scheduling
 * requests come back through a callback that calls this drawable's own invalidate and schedule
 * methods.
 */
package com.yanzhenjie.loading;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * <p>Drawable that draws and animates a {@link LoadingRenderer} renderer.</p>
 */
public class LoadingDrawable extends Drawable implements Animatable {

    private final LoadingRenderer renderer;

    public LoadingDrawable(LoadingRenderer loadingRender) {
        this.renderer = loadingRender;
        // callback is a field initializer, and those run before the constructor body, so it is
        // non-null here.
        this.renderer.setCallback(callback);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        renderer.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until the drawable has been given a non-empty size.
        if (!getBounds().isEmpty()) {
            renderer.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        renderer.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        renderer.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the renderer draws.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        renderer.start();
    }

    @Override
    public void stop() {
        renderer.stop();
    }

    @Override
    public boolean isRunning() {
        return renderer.isRunning();
    }

    @Override
    public int getIntrinsicHeight() {
        // The renderer's float size is truncated; for example, 56 dp at density 1.5 is 84 px.
        return (int) renderer.height;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) renderer.width;
    }

    /**
     * Relays the renderer's requests to this drawable's own callback, ignoring which drawable they
     * name.
     */
    private final Callback callback = new Callback() {
        public void invalidateDrawable(Drawable d) {
            invalidateSelf();
        }

        public void scheduleDrawable(Drawable d, Runnable what, long when) {
            scheduleSelf(what, when);
        }

        public void unscheduleDrawable(Drawable d, Runnable what) {
            unscheduleSelf(what);
        }
    };

}
