/*
 * Checks that a LoadingDrawable passes its lifecycle on to the renderer it wraps. Starting it
 * makes it run and computes a first frame at progress 0. Drawing the hosting ImageView draws the
 * renderer once. An alpha set on the drawable reaches the renderer, and stopping it ends the run.
 */
package com.dalrevex.replytax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.widget.ImageView;

import com.yanzhenjie.loading.LoadingDrawable;
import com.yanzhenjie.loading.LoadingRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingDrawableTest {

    /** A renderer, as the drawable's caller hands one in, that keeps what reaches it. */
    private static class Renderer extends LoadingRenderer {
        /**
         * Both start at -1, which the drawable never passes, so the later checks for progress 0
         * and alpha 128 prove the calls really arrived rather than reading defaults.
         */
        float progress = -1;
        int alpha = -1;
        int draws;

        Renderer(Context context) {
            super(context);
        }

        @Override
        protected void reset() {
        }

        @Override
        protected void computeRender(float progress) {
            this.progress = progress;
        }

        @Override
        protected void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        @Override
        protected void setColorFilter(ColorFilter cf) {
        }

        @Override
        protected void draw(Canvas canvas) {
            // Draws are counted instead of painted, so the test can see that exactly one draw pass
            // reached the renderer.
            draws++;
        }
    }

    @Test
    public void aStartedDrawableRunsItsRendererUntilStopped() {
        Context context = RuntimeEnvironment.getApplication();
        Renderer renderer = new Renderer(context);
        LoadingDrawable drawable = new LoadingDrawable(renderer);
        ImageView view = new ImageView(context);
        view.setImageDrawable(drawable);
        // The view is laid out at the drawable's intrinsic size so it has bounds when view.draw
        // runs.
        view.layout(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        drawable.start();
        assertTrue(drawable.isRunning());
        assertEquals(0f, renderer.progress, 0f);
        view.draw(new Canvas());
        assertEquals(1, renderer.draws);
        drawable.setAlpha(128);
        assertEquals(128, renderer.alpha);

        drawable.stop();
        assertFalse(drawable.isRunning());
    }
}
