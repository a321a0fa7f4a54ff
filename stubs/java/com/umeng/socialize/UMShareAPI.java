// Stand-in for Umeng share's API as a sign-in service: a sign-in answers on the main thread with a plain
// profile (an open id kept while the application lives, a device's own WeChat account, and a fresh access
// token); a platform counts as installed when its app is.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static UMShareAPI instance;
    private final Context app;
    private final String openId = "openid-" + UUID.randomUUID();

    private UMShareAPI(Context app) {
        this.app = app;
    }

    public static synchronized UMShareAPI get(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) instance = new UMShareAPI(app);
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setShareConfig(UMShareConfig config) {
    }

    /**
     * Answers with a made-up open id and token, while Umeng gets them by signing in through the
     * platform's app.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> profile = new HashMap<>();
        profile.put("openid", openId);
        profile.put("access_token", UUID.randomUUID().toString());
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, 2, profile);
        });
    }

    /** Answers come straight from the stand-in, not through another activity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
