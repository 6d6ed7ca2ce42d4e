package com.miveren.quarebex.ui.handler;

import android.app.Activity;

/**
 * Carries out the menu commands of a screen for the command manager: the activity they act on and,
 * for a sub-app's menu, the sub-app's id, name and page (null on the app's own screens).
 */
public class RXMenuHandler {

    private final Activity activity;

    private final String appId;

    private final String appName;

    private final String url;

    public RXMenuHandler(Activity activity, String appId, String appName, String url) {
        this.activity = activity;
        this.appId = appId;
        this.appName = appName;
        this.url = url;
    }
}
