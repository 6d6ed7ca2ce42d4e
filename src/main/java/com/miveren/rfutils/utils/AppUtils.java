package com.miveren.rfutils.utils;

import com.miveren.quarebex.RuixinApp;

/**
 * Facts about the running app.
 */
public class AppUtils {

    public static String getAppPackageName() {
        return RuixinApp.getInstance().getPackageName();
    }
}
