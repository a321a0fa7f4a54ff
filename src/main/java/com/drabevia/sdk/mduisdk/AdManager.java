package com.drabevia.sdk.mduisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.drabevia.sdk.mduisdk.model.AdData;
import com.drabevia.sdk.mduisdk.share.Logger;
import com.tmsdk.TMSDKContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry point: set up once the user is known, then opens the task pages. Its values
 * (the app's id and key, the user id, page settings) are kept in the AdKeys.PREFS_NAME preferences.
 */
public class AdManager {
    public static final String SDK_VERSION = "1.0.0";
    /** true: the SDK talks to its test hosts */
    public static boolean isTest = false;

    /**
     * Built from the application context, so the singleton never holds on to an Activity.
     */
    private static AdManager instance;
    private final SharedPreferences prefs;
    private boolean initialized;
    /**
     * getDataMap and getPkgMap return these same maps, so callers change them in place.
     */
    private final Map<String, AdData> dataMap = new HashMap<>();
    private final Map<String, Map<String, String>> pkgMap = new HashMap<>();

    private AdManager(Context context) {
        prefs = context.getSharedPreferences(AdKeys.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so two first callers can't each build an instance. Once one exists, any later
     * context is ignored.
     */
    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context.getApplicationContext());
        }
        return instance;
    }

    public void init(Activity activity, String appId, String uid, String appKey) {
        // The ids are stored before TMSDK starts, so getValue can read them even if that init
        // fails.
        prefs.edit().putString(AdKeys.CID, appId).putString(AdKeys.CUID, uid)
                .putString(AdKeys.SIGN_KEY, appKey).apply();
        TMSDKContext.init(activity.getApplicationContext(), new TMSDKContext.InitCallback() {
            @Override
            public void onFailed(Throwable throwable) {
                Logger.error("AdManager", "TMSDK init failed:" + throwable);
            }

            @Override
            public void onSucceed() {
                Logger.verbose("AdManager", "TMSDK init ok");
            }
        });
        // This is set as soon as init returns, before TMSDK has reported success or failure. That
        // callback only logs.
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * The value stored under key, "" if none.
     */
    public String getValue(String key) {
        return prefs.getString(key, "");
    }

    /** ads met on the task pages, by ad id */
    public Map<String, AdData> getDataMap() {
        return dataMap;
    }

    /** id and source of those ads, by package name */
    public Map<String, Map<String, String>> getPkgMap() {
        return pkgMap;
    }

    /**
     * Opens the task list: CplWebViewActivity on its signed task URL.
     */
    public void openCplTaskList(Activity activity) {
        activity.startActivity(new Intent(activity, CplWebViewActivity.class));
    }
}
