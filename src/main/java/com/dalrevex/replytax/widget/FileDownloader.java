/*
 * Downloads a URL into a file on OkHttp's background thread and reports back through one
 * DownloadCallback. download parses the URL, enqueues the call and, in onResponse, checks the
 * status, makes the directory, picks the file name and has save stream the body to disk. Every
 * result is posted to mainHandler, so the callback methods all run on the main thread in the order
 * they were posted. Progress posts therefore come before the success post, and every error path
 * ends in failed.
 */
package com.dalrevex.replytax.widget;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file in the background; progress, success and failure reach the callback
 * on the main thread.
 */
public class FileDownloader {

    public interface DownloadCallback {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }

    /**
     * Created lazily in get; synchronized keeps two threads from creating two instances.
     */
    private static FileDownloader instance;
    /**
     * One client is shared by all downloads, so they share its connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread however the network
     * call ends.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FileDownloader get() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    /** Saves to dirPath/fileName; without a name, the URL's last path segment names the file. */
    public void download(String url, final String dirPath, final String fileName, final DownloadCallback callback) {
        // parse returns null for a string that is not an http or https URL. That failure is still
        // posted, never thrown to the caller.
        final HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            failed(callback, new IOException("Not a URL: " + url));
            return;
        }
        // enqueue returns at once; onFailure or onResponse later runs on an OkHttp worker thread.
        client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the thrown
                // IOExceptions below.
                try (ResponseBody body = response.body()) {
                    // A status outside 200 to 299 becomes an IOException, for example "HTTP 404",
                    // and reaches the same catch as disk errors.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File dir = new File(dirPath);
                    // mkdirs also creates missing parent directories; it fails only when none of
                    // them can be made.
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("Cannot create " + dirPath);
                    }
                    List<String> segments = httpUrl.pathSegments();
                    final File file = new File(dir, fileName != null ? fileName : segments.get(segments.size() - 1));
                    save(body, file, callback);
                    // Posted only after save returns, so the success callback comes after every
                    // progress post.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadSuccess(file);
                        }
                    });
                } catch (IOException e) {
                    failed(callback, e);
                }
            }
        });
    }

    private void save(ResponseBody body, File file, final DownloadCallback callback) throws IOException {
        // contentLength is -1 when the server sends no length, and then progress stays 0 for the
        // whole download.
        long total = body.contentLength();
        long done = 0;
        int lastProgress = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // done is a long, so done * 100 cannot overflow for large files; with total 10000
                // and done 8192 the progress is 81.
                final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                // Posts only when the whole percent changes, which caps progress callbacks at
                // about 101 per download.
                if (progress != lastProgress) {
                    lastProgress = progress;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloading(progress);
                        }
                    });
                }
            }
        }
    }

    /**
     * The single error path: a bad URL, a network failure, a bad status and a disk error all reach
     * onDownloadFailed on the main thread.
     */
    private void failed(final DownloadCallback callback, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDownloadFailed(e);
            }
        });
    }
}
