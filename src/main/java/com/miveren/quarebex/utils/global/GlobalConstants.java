package com.miveren.quarebex.utils.global;

/**
 * Build-wide constants.
 */
public class GlobalConstants {

    /** False: the IM engine uses the app's own IM servers (ImServerConfig), not the public cloud. */
    public static final boolean USE_PUBLIC_CLOUD = false;

    /** The build's distribution channel; the Mi Push credentials depend on it. */
    public static final int CHANNEL = 100;

    public static final String MI_PUSH_APP_ID = "<MI_PUSH_APP_ID>";

    public static final String MI_PUSH_APP_KEY = "<MI_PUSH_APP_KEY>";
}
