/*
 * Helpers for the Info and Search tests, each standing alone. tap waits out the screens'
 * double-tap guard on the main looper's clock. mountStorage readies external storage before a
 * download. imageError turns the thumbnail download's callback into a returned value. row lays a
 * list out so that a position has a view to click or read.
 */
package com.dalrevex.replytax.ui.Info;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrevex.replytax.ui.Info.ui.activity.InfoDetailActivity;
import com.dalrevex.replytax.util.ToastUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

/** What the Info and Search tests share. */
final class Tests {

    private Tests() {
    }

    /**
     * A tap the screens take: their double-tap guard (ToastUtils) keeps the time of the last tap,
     * also one of an earlier test, so the clock first moves past it.
     */
    static void tap(View view) {
        while (ToastUtils.isFastDoubleClick()) {
            // Each step moves the main looper's clock by 100 ms until the guard no longer sees a
            // quick repeat.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // One more second follows, so the tap itself lands well past any time the guard kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /**
     * External storage mounted, for downloads. FileProvider keeps the storage folder it saw first
     * in a static, which an earlier test's folder would fill: it forgets it.
     */
    static void mountStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The cache is a private static found by name; if FileProvider has no such field, this
        // throws NoSuchFieldException and the test fails.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    /**
     * What a screen's share-thumbnail download tells its listener: the error, or null for a
     * picture. A download thread that dies tells nothing, and this times out. Bytes that are no
     * picture decode to null, as on a device.
     */
    static Exception imageError(BiConsumer<String, InfoDetailActivity.ImageLoadListener> getImage, String url)
            throws Exception {
        // With invalid image data not allowed, bytes that are no picture give a null bitmap
        // instead of a made-up one.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        final CompletableFuture<Exception> told = new CompletableFuture<>();
        getImage.accept(url, new InfoDetailActivity.ImageLoadListener() {
            @Override
            public void onFinish(Bitmap bitmap) {
                told.complete(null);
            }

            @Override
            public void onError(Exception e) {
                told.complete(e);
            }
        });
        // If neither callback runs within 10 seconds, get throws TimeoutException.
        return told.get(10, TimeUnit.SECONDS);
    }

    /** The row at a list position, the list laid out on a phone-sized screen first. */
    static View row(RecyclerView list, int position) {
        // Scrolling first brings the position among the rows the layout binds.
        list.scrollToPosition(position);
        // Measuring and laying out at exactly 1080 by 1920 makes the list bind its rows now; a
        // position left unbound gives a null holder and a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
