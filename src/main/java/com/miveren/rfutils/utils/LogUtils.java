package com.miveren.rfutils.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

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

    /** The messages, one line, under the caller's tag. */
    public static void info(String tag, String... msgs) {
        Log.i(tag, TextUtils.join(" ", msgs));
    }

    /** An error under the caller's tag. */
    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** The items, one line, under the app's tag. */
    public static void log(Object... items) {
        Log.d(TAG, Arrays.toString(items));
    }
}
