package com.ellatro.in.xiaoyu;

import com.ellatro.in.util.ApiUrls;

/**
 * Pages shown around a video meeting and the live video, all under the library's base URL
 * (ApiUrls.BASE_URL), plus the key the meeting control page is asked with (System property
 * ehui.xylink.appkey, default "ehui").
 */
public class XYLinkDJYConfig {

    /** Event page shown under the live video. */
    public static String getEventPageUrl() {
        return ApiUrls.BASE_URL + "ehui/xylink/eventPage";
    }

    /** Interaction page shown in the call screen. */
    public static String getNewWebUrl() {
        return ApiUrls.BASE_URL + "ehui/xylink/interaction";
    }

    /** Meeting control page shown to the meeting's creator in the call screen. */
    public static String getCustomHostUrl() {
        return ApiUrls.BASE_URL + "ehui/xylink/confControl";
    }

    public static String getAppKey() {
        return System.getProperty("ehui.xylink.appkey", "ehui");
    }
}
