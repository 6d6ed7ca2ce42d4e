/*
 * Wraps a bitmap in a BitmapDrawable using the application's resources, so its density scaling
 * follows the app's display metrics.
 */
package com.miveren.quarebex.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.miveren.quarebex.RuixinApp;

/**
 * Conversions to drawables.
 */
public class DrawableUtils {

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(RuixinApp.getInstance().getResources(), bitmap);
    }
}
