// Stand-in for the video-meeting SDK's log helper (android.log.L): not served by any registry.
package android.log;

import android.util.Log;

/**
 * Log helper: forwards to android.util.Log.
 */
public class L {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
