/*
 * Forwards to android.util.Log only while the static open flag is true; the flag is read on each
 * call, so changing it takes effect at once.
 */
package com.drabevia.sdk.mduisdk.share;

import android.util.Log;

/**
 * SDK log; silent unless open is set.
 */
public class Logger {
    public static boolean open = false;

    public static void info(String tag, String msg) {
        if (open) Log.i(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        if (open) Log.v(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (open) Log.e(tag, msg);
    }
}
