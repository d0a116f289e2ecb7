/*
 * Decodes the image at path, scaled to width and height, off the main thread and shows it in the
 * photo view. The progress bar is shown meanwhile only for rotated images. onPreExecute picks the
 * visibilities and doInBackground hands off to decodeBitmap. onPostExecute hands off to
 * showResult, which caches a successful bitmap under path or falls back to the default drawable.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.cache.ImageCache;
import com.hyphenate.easeui.widget.photoview.EasePhotoView;
import com.hyphenate.util.ImageUtils;

public class ScaledImageLoadTask extends AsyncTask<Void, Object, Bitmap> {
    private Context context;
    private String path;
    private EasePhotoView photoView;
    private ProgressBar progressBar;
    private int width;
    private int height;

    public ScaledImageLoadTask(Context context, String path, EasePhotoView photoView, ProgressBar pb, int width, int height) {
        this.context = context;
        this.path = path;
        this.photoView = photoView;
        this.progressBar = pb;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        int degree = ImageUtils.readPictureDegree(path);
        // A nonzero degree read for path shows the spinner and hides the view until showResult
        // runs; otherwise the view stays visible from the start.
        if (degree != 0) {
            progressBar.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            photoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the background thread; a null result is replaced by the default image in showResult.
     */
    protected Bitmap decodeBitmap(Void... voids) {
        return ImageUtils.decodeScaleImage(path, width, height);
    }

    /**
     * save scaled bitmap to the cache
     */
    protected void showResult(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        progressBar.setVisibility(View.INVISIBLE);
        photoView.setVisibility(View.VISIBLE);
        // Only a decoded bitmap is cached, so the default image is never stored under path.
        if (bitmap != null) {
            ImageCache.getInstance().put(this.path, bitmap);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ease_default_image);
        }
        photoView.setImageBitmap(bitmap);

    }

    @Override
    protected Bitmap doInBackground(Void... voids)  {
        return decodeBitmap(voids);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showResult(bitmap);
    }
}
