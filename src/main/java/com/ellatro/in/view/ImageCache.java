package com.ellatro.in.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image cache behind WebImageView: bitmaps in memory (an LRU sized to an eighth of the heap) and
 * the downloaded bytes on disk under the app's cache directory, each file valid for its timeout.
 * The settings are static, so they apply to every WebImageView.
 */
public class ImageCache {

    private static boolean memoryCachingEnabled = true;
    private static boolean diskCachingEnabled = true;
    /** Seconds a disk entry stays valid when a load passes no timeout of its own (-1). */
    private static int diskCachingDefaultCacheTimeout = 259200;

    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static synchronized void setMemoryCachingEnabled(boolean enabled) {
        memoryCachingEnabled = enabled;
        if (!enabled) {
            memoryCache.evictAll();
        }
    }

    public static synchronized void setDiskCachingEnabled(boolean enabled) {
        diskCachingEnabled = enabled;
    }

    public static synchronized void setDiskCachingDefaultCacheTimeout(int defaultCacheTimeout) {
        diskCachingDefaultCacheTimeout = defaultCacheTimeout;
    }

    static Bitmap getBitmap(String key) {
        synchronized (ImageCache.class) {
            if (!memoryCachingEnabled) {
                return null;
            }
        }
        return memoryCache.get(key);
    }

    static void putBitmap(String key, Bitmap bitmap) {
        synchronized (ImageCache.class) {
            if (!memoryCachingEnabled) {
                return;
            }
        }
        memoryCache.put(key, bitmap);
    }

    /** The cached file for url if disk caching is on and the file is younger than the timeout. */
    static File getFile(Context context, String url, int cacheTimeout) {
        int timeout;
        synchronized (ImageCache.class) {
            if (!diskCachingEnabled) {
                return null;
            }
            timeout = cacheTimeout < 0 ? diskCachingDefaultCacheTimeout : cacheTimeout;
        }
        File file = fileFor(context, url);
        if (!file.isFile()) {
            return null;
        }
        if (System.currentTimeMillis() - file.lastModified() > timeout * 1000L) {
            file.delete();
            return null;
        }
        return file;
    }

    static void putBytes(Context context, String url, byte[] data) {
        synchronized (ImageCache.class) {
            if (!diskCachingEnabled) {
                return;
            }
        }
        File file = fileFor(context, url);
        File tmp = new File(file.getPath() + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write(data);
            out.close();
            out = null;
            tmp.renameTo(file);
        } catch (IOException e) {
            tmp.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static File fileFor(Context context, String url) {
        File dir = new File(context.getCacheDir(), "web_images");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }
}
