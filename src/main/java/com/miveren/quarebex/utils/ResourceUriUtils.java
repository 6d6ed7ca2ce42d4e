package com.miveren.quarebex.utils;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * URIs that name an app resource, which image views can load.
 */
public class ResourceUriUtils {

    /** android.resource://packageName/resId */
    public static Uri getResourceUri(int resId, String packageName) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(packageName)
                .appendPath(String.valueOf(resId))
                .build();
    }
}
