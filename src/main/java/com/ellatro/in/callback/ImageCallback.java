package com.ellatro.in.callback;

import android.graphics.Bitmap;

/** Receives a picture taken or picked for a screen. */
public interface ImageCallback {

    /** The picture, or null if it could not be read. */
    void onImageReady(Bitmap bitmap);

    void onError(Exception error);
}
