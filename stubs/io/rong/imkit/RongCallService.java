// Stand-in for the RongCloud call kit (io.rong.imkit.RongCallService), not served by any registry.
// A plain stand-in: there is no call service behind it, and both calls do nothing.
package io.rong.imkit;

import android.content.Context;

public class RongCallService {

    public static void onInit(Context context) {
    }

    public static void setEngineServerInfo() {
    }
}
