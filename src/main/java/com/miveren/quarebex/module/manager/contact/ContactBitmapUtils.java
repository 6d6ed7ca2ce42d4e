package com.miveren.quarebex.module.manager.contact;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Bitmaps made from a contact's avatar.
 */
public class ContactBitmapUtils {

    /** The avatar scaled to the header's height, aspect kept; null if there is no height. */
    public static Bitmap createHeaderBitmap(Bitmap bitmap, Context context, int height) {
        if (bitmap == null || height <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        int width = Math.max(1, bitmap.getWidth() * height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
