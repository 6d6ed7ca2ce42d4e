/*
 * Loads an image into a view in tiers. A decoded bitmap in the memory cache is set at once.
 * Otherwise a pool thread reads the disk-cached bytes or downloads them, decodes them and posts
 * the result to the main thread. The requests map ties each view to its latest Request. loadImage
 * cancels the earlier one first, and the posted step sets the bitmap only if its Request is still
 * the view's current one. One shared instance comes from getInstance.
 */
package com.ellatro.in.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ellatro.in.http.ApiClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads web images for WebImageView: the download and decode run on a small thread pool with
 * java.net, the result is cached through ImageCache and set on the view on the main thread.
 * Requests are keyed by view; a newer request or cancel(view) drops the older one.
 */
public class ImageLoader {

    private static ImageLoader instance;

    /**
     * Three workers, so at most three loads run at once; later ones wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let a view that is gone be collected with its entry; every access synchronizes on
     * the map itself, since the caller's thread and the main thread both touch it.
     */
    private final Map<ImageView, Request> requests = new WeakHashMap<ImageView, Request>();

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadImage(Context context, String url, ImageView imageView, int ratio,
            boolean imageQuality, int cacheTimeout) {
        loadImage(context, url, imageView, ratio, imageQuality, cacheTimeout, null);
    }

    /**
     * @param ratio        sample size the image is shrunk by (0 or 1 keeps full size); it is
     *                     lowered so the image stays at least as large as the view
     * @param imageQuality true decodes with RGB_565 (half the memory), false with ARGB_8888
     * @param cacheTimeout seconds a disk-cached copy stays valid; -1 uses the default
     * @param bitmap       shown when the image cannot be loaded (may be null)
     */
    public void loadImage(Context context, final String url, final ImageView imageView, final int ratio,
            final boolean imageQuality, final int cacheTimeout, final Bitmap bitmap) {
        cancel(imageView);
        // Ratio and quality are part of the key, so one url decoded two ways is cached twice, e.g.
        // "url#2#true" and "url#1#false".
        final String key = url + "#" + ratio + "#" + imageQuality;
        Bitmap cached = ImageCache.getBitmap(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The view's size at call time (0 before layout) is the floor decode() keeps the sampled
        // image at or above.
        final int minWidth = imageView.getWidth();
        final int minHeight = imageView.getHeight();
        final Request request = new Request();
        synchronized (requests) {
            requests.put(imageView, request);
        }
        request.future = executor.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                try {
                    byte[] data = null;
                    File file = ImageCache.getFile(appContext, url, cacheTimeout);
                    if (file != null) {
                        data = ApiClient.readAll(new FileInputStream(file));
                    }
                    // Only with no valid disk copy is the network used, and only a successful
                    // download is written to disk.
                    if (data == null) {
                        data = download(url);
                        if (data != null) {
                            ImageCache.putBytes(appContext, url, data);
                        }
                    }
                    // A request cancelled meanwhile skips the decode; bytes already fetched stay
                    // cached on disk.
                    if (data != null && !request.cancelled) {
                        result = decode(data, ratio, imageQuality, minWidth, minHeight);
                    }
                } catch (IOException e) {
                    result = null;
                }
                if (result != null) {
                    ImageCache.putBitmap(key, result);
                }
                // Falls back to the caller's bitmap when loading failed; if that is null too, the
                // view is left unchanged.
                final Bitmap shown = result != null ? result : bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (requests) {
                            // A newer loadImage or a cancel for the same view has replaced or
                            // removed this request, so this result must not overwrite the view.
                            if (request.cancelled || requests.get(imageView) != request) {
                                return;
                            }
                            requests.remove(imageView);
                        }
                        if (shown != null) {
                            imageView.setImageBitmap(shown);
                        }
                    }
                });
            }
        });
    }

    public void cancel(ImageView imageView) {
        Request request;
        synchronized (requests) {
            request = requests.remove(imageView);
        }
        if (request != null) {
            request.cancelled = true;
            if (request.future != null) {
                // cancel(false) does not interrupt a running task; the cancelled flag is what
                // stops its decode and its display.
                request.future.cancel(false);
            }
        }
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setInstanceFollowRedirects(true);
        try {
            // Any status outside 2xx, such as 404, gives null rather than an exception.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            return ApiClient.readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private static Bitmap decode(byte[] data, int ratio, boolean imageQuality, int minWidth, int minHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        if (ratio > 1) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            sample = ratio;
            // Lowers the sample until the image covers the view. Example: 2000x1000, ratio 4, view
            // 600x300. With 4 the image is 500x250, too small. With 3 it is 666x333, so sample is
            // 3.
            while (sample > 1 && (options.outWidth / sample < minWidth || options.outHeight / sample < minHeight)) {
                sample--;
            }
        }
        // Fresh options, so the bounds-only flag of the first pass does not turn the real decode
        // into another bounds check.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = imageQuality ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static class Request {
        /**
         * Volatile because the pool thread reads the flag that cancel() sets on another thread.
         */
        volatile boolean cancelled;
        Future<?> future;
    }
}
