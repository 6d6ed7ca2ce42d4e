// Stand-in for the RongCloud push client (io.rong.push.RongPushClient), not served by any registry.
// A plain stand-in: there is no push service behind it; registering does nothing.
package io.rong.push;

import android.content.Context;

public class RongPushClient {

    public static void registerMiPush(Context context, String appId, String appKey) {
    }

    public static void registerHWPush(Context context) {
    }
}
