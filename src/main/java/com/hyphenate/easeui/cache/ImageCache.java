/*
 * Process-wide bitmap store keyed by path, sized in bytes, where each bitmap counts by its byte
 * count; entries are only added here.
 */
package com.hyphenate.easeui.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded images by path, kept up to an eighth of the app's memory; the least recently used go
 * first.
 */
public class ImageCache {
    private static final ImageCache instance = new ImageCache();

    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };

    public static ImageCache getInstance() {
        return instance;
    }

    public void put(String path, Bitmap bitmap) {
        cache.put(path, bitmap);
    }
}
