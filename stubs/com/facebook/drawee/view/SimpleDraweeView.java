// Stand-in for Fresco's com.facebook.drawee.view.SimpleDraweeView: an ImageView that loads an image
// URI, fetching http(s) images on a background thread. Fresco needs its native libraries to load
// images, which Robolectric on x86 and Arm does not have.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {

    private String loading;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        loading = null;
        super.setImageURI(uri);
    }

    /** Shows the image at the URI string; a null or empty one clears the view. */
    public void setImageURI(String uriString) {
        if (uriString == null || uriString.isEmpty()) {
            setImageURI((Uri) null);
            return;
        }
        if (!uriString.startsWith("http://") && !uriString.startsWith("https://")) {
            setImageURI(Uri.parse(uriString));
            return;
        }
        setImageDrawable(null);
        final String url = uriString;
        loading = url;
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // Nothing to show: the view stays empty, as Fresco leaves it on a failed fetch.
            }
            final Bitmap result = bitmap;
            post(() -> {
                if (url.equals(loading) && result != null) {
                    setImageBitmap(result);
                }
            });
        }).start();
    }
}
