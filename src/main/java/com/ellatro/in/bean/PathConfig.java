package com.ellatro.in.bean;

import android.os.Environment;

/** Where images the user saves are written. */
public class PathConfig {

    public static final String IMAGE_SAVE_DIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/ehui/save/";
}
