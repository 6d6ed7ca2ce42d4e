package com.miveren.rfutils.utils;

import android.util.Log;

/**
 * Writes the app's messages to the Android log under one tag.
 */
public class LogUtils {

    private static final String TAG = "Ruixin";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable tr) {
        Log.e(TAG, String.valueOf(tr), tr);
    }
}
