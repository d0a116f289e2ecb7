package com.yanzhenjie.loading;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * <p>Drawable that draws and animates a {@link e} renderer.</p>
 */
public class d extends Drawable implements Animatable {

    private final e a;

    public d(e loadingRender) {
        this.a = loadingRender;
        this.a.a(b);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        a.a(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!getBounds().isEmpty()) {
            a.a(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        a.a(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        a.a(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        a.b();
    }

    @Override
    public void stop() {
        a.c();
    }

    @Override
    public boolean isRunning() {
        return a.d();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) a.d;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) a.c_3;
    }

    private final Callback b = new Callback() {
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
