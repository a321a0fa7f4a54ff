/*
 * Returns false when no installed app handles the intent, so callers can avoid
 * ActivityNotFoundException before startActivity.
 */
package com.obvenix.cbxlib.ad.util;

import android.content.Context;
import android.content.Intent;

public final class ActivityResolver {

    /**
     * 是否有Activity能处理该Intent
     */
    public static boolean canResolve(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
