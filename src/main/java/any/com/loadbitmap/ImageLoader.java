/*
 * Fetches a picture's bytes, decodes them at a reduced size and shows them in an ImageView,
 * cropped to a circle or not. load() tags the view with the source, and a pool thread runs
 * decode(), which calls read() for the bytes. The result is posted to the main thread and shown
 * only if the view's tag still equals that source. The resource variant decodes at once on the
 * caller's thread and sets the tag too, so a pending load for the same view is dropped.
 */
package any.com.loadbitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.dalrevex.replytax.util.HandlerUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into ImageViews: from an http(s) URL or a local file path on a background thread,
 * or from a resource at once. Circle variants crop the picture to a circle. A view that has been
 * handed another source in the meantime keeps the newer one.
 */
public class ImageLoader {

    private static final int MAX_SIZE = 1024;
    /**
     * Two threads are shared by all loads; further requests wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    public static void loadImage(String url, ImageView imageView) {
        load(url, imageView, false, 0);
    }

    public static void loadCircleImage(String url, ImageView imageView) {
        load(url, imageView, true, 0);
    }

    /** Shows placeholderResId while loading, and keeps it when the source is empty or fails. */
    public static void loadCircleImage(String url, ImageView imageView, int placeholderResId) {
        load(url, imageView, true, placeholderResId);
    }

    public static void loadCircleImage(int resId, ImageView imageView) {
        // An Integer tag never equals a String source, so a download still running for this view
        // will not replace this picture.
        imageView.setTag(resId);
        Bitmap bitmap = BitmapFactory.decodeResource(imageView.getResources(), resId);
        if (bitmap == null) {
            // Not a bitmap (e.g. a shape): shown as it is.
            imageView.setImageResource(resId);
        } else {
            imageView.setImageDrawable(toDrawable(imageView, bitmap, true));
        }
    }

    private static void load(final String source, final ImageView imageView, final boolean circle,
                             int placeholderResId) {
        imageView.setTag(source);
        if (placeholderResId != 0) {
            imageView.setImageResource(placeholderResId);
        }
        // Returns only after the tag is set, so an empty source still keeps an older load's result
        // off this view.
        if (source == null || source.isEmpty()) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(source);
                if (bitmap == null) {
                    return;
                }
                // Views may only be touched on the main thread, and the tag check there sees the
                // latest source set for the view.
                HandlerUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (source.equals(imageView.getTag())) {
                            imageView.setImageDrawable(toDrawable(imageView, bitmap, circle));
                        }
                    }
                });
            }
        });
    }

    private static Drawable toDrawable(ImageView imageView, Bitmap bitmap, boolean circle) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
        drawable.setCircular(circle);
        return drawable;
    }

    private static Bitmap decode(String source) {
        try {
            byte[] bytes = read(source);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the width and height, without allocating pixel memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            // Doubles the sample while half the sampled size still reaches MAX_SIZE, so each
            // decoded side stays under 2048 pixels. E.g. for 3000x2000, 1500 >= 1024 gives 2, then
            // 750 and 500 stop the loop, and the bitmap is decoded at 1500x1000.
            while (options.outWidth / (sample * 2) >= MAX_SIZE || options.outHeight / (sample * 2) >= MAX_SIZE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static byte[] read(String source) throws IOException {
        InputStream in;
        HttpURLConnection connection = null;
        if (source.startsWith("http://") || source.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            in = connection.getInputStream();
        } else {
            in = new FileInputStream(source.startsWith("file://") ? new File(source.substring(7)) : new File(source));
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
