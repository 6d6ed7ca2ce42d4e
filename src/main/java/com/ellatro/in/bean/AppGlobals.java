package com.ellatro.in.bean;

import android.os.Environment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** State the event library's screens share. */
public class AppGlobals {

    /** Set to 1 after a post is released; the feed reloads on its next resume. */
    public static int needRefresh;
    public static int needReload;

    /** Where the camera writes its captures. */
    public static final String imageDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/ehui/image/";
    /** The camera's capture file. */
    public static final String capturePath = imageDir + "capture.jpg";

    /** The organisation levels opened on the department list, top first. */
    public static List<HashMap<String, String>> breadcrumbs = new ArrayList<HashMap<String, String>>();
    /** The level the department list shows. */
    public static HashMap<String, String> currentCrumb;
}
