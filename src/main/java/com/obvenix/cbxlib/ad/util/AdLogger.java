/*
 * Debug logging; String.valueOf turns a null message into "null", so Log.d never receives null.
 */
package com.obvenix.cbxlib.ad.util;

import android.util.Log;

public final class AdLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
