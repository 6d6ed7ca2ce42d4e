// Stand-in for the HTML image getter library (lib.html.image.HtmlImageHelper; not served by any
// registry): an Html.ImageGetter that downloads <img> sources off the main thread and shows them in
// a TextView.
package lib.html.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes Html.ImageGetters for a TextView. Each image first takes no room; once downloaded (on a
 * background thread, cached in memory by URL) it is scaled to fit the width and the TextView is
 * laid out again, keeping any text the user typed meanwhile.
 */
public class HtmlImageHelper {

    private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HtmlImageHelper(Context context) {
        this.context = context;
    }

    /**
     * @param maxWidth  widest an image may be drawn, in pixels; 0 means the TextView's width
     * @param html      the HTML the getter is used for
     * @param textView  the TextView the HTML is shown in
     */
    public Html.ImageGetter createGetter(final int maxWidth, final String html, final TextView textView) {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(final String source) {
                final UrlDrawable drawable = new UrlDrawable();
                Bitmap cached;
                synchronized (cache) {
                    cached = cache.get(source);
                }
                if (cached != null) {
                    drawable.setBitmap(cached, widthLimit(maxWidth, textView));
                    return drawable;
                }
                if (source == null || !(source.startsWith("http://") || source.startsWith("https://"))) {
                    return drawable;
                }
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = download(source);
                        if (bitmap == null) {
                            return;
                        }
                        synchronized (cache) {
                            cache.put(source, bitmap);
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                drawable.setBitmap(bitmap, widthLimit(maxWidth, textView));
                                textView.setText(textView.getText());
                            }
                        });
                    }
                });
                return drawable;
            }
        };
    }

    private int widthLimit(int maxWidth, TextView textView) {
        if (maxWidth > 0) {
            return maxWidth;
        }
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        return width > 0 ? width : context.getResources().getDisplayMetrics().widthPixels;
    }

    private static Bitmap download(String source) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(source).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Drawable whose picture arrives later; empty (0 x 0) until then. */
    private class UrlDrawable extends Drawable {

        private Drawable inner;

        void setBitmap(Bitmap bitmap, int maxWidth) {
            inner = new BitmapDrawable(context.getResources(), bitmap);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > maxWidth && width > 0) {
                height = height * maxWidth / width;
                width = maxWidth;
            }
            inner.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
        }

        @Override
        public void draw(Canvas canvas) {
            if (inner != null) {
                inner.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (inner != null) {
                inner.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            if (inner != null) {
                inner.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
