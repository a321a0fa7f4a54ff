/*
 * Each helper reads one value from a named private SharedPreferences file and returns def when the
 * key is absent; neither helper writes.
 */
package com.drabevia.sdk.mduisdk.share;

import android.content.Context;

public class PrefsUtils {

    public static int getInt2(Context context, String file, String key, int def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, def);
    }

    public static String getString2(Context context, String file, String key, String def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }
}
