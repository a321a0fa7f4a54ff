// Stand-in for the Xiaomi push client: registers nothing; the calls return; an alias set is kept for
// getAllAlias, as the SDK keeps it.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }

    private static final List<String> aliases = new ArrayList<>();

    public static synchronized void setAlias(Context context, String alias, String category) {
        if (!aliases.contains(alias)) aliases.add(alias);
    }

    public static synchronized List<String> getAllAlias(Context context) {
        return new ArrayList<>(aliases);
    }
}
