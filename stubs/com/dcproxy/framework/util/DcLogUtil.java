// Stand-in for the proxy host program (com.dcproxy): the host's logger.
package com.dcproxy.framework.util;

import android.util.Log;

/**
 * Forwards each message to android.util.Log; one-argument calls use the tag DcLogUtil.
 */
public class DcLogUtil {
    private static final String TAG = "DcLogUtil";

    private DcLogUtil() {
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
