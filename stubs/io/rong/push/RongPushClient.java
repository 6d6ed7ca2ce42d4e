// Stand-in for the RongCloud push client (io.rong.push.RongPushClient), not served by any registry.
// A plain stand-in: there is no push service behind it; registering does nothing. ConversationType:
// the kinds of conversation a push names.
package io.rong.push;

import android.content.Context;

public class RongPushClient {

    /** The kind of conversation a push comes from. */
    public enum ConversationType {
        NONE, PRIVATE, GROUP, SYSTEM
    }

    public static void registerMiPush(Context context, String appId, String appKey) {
    }

    public static void registerHWPush(Context context) {
    }
}
