/*
 * Static runtime state for ad requests: the app key set by BxCore.initBx, plus init, which
 * measures the screen, reads ANDROID_ID and writes DeviceInfo's fields, including a JSON device
 * summary. Until init runs, DeviceInfo keeps its defaults of an empty string and 0.
 */
package com.obvenix.cbxlib.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运行环境：应用key（BxCore.initBx 设置）、设备信息与网络类型
 */
public final class AdEnvironment {
    public static String appKey;

    public static String getAppKey() {
        return appKey;
    }

    public static void init(Context context) throws JSONException {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        DeviceInfo.screenWidth = metrics.widthPixels;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes an empty string, so the "deviceId" key is still written into
        // the JSON below.
        DeviceInfo.deviceId = androidId == null ? "" : androidId;
        DeviceInfo.info = new JSONObject()
                .put("deviceId", DeviceInfo.deviceId)
                .put("brand", Build.BRAND)
                .put("model", Build.MODEL)
                .put("osVersion", Build.VERSION.RELEASE)
                .put("screenWidth", metrics.widthPixels)
                .put("screenHeight", metrics.heightPixels)
                .put("network", getNetworkType(context))
                .put("packageName", context.getPackageName())
                .toString();
    }

    /**
     * @return 0 无网络，1 移动网络，2 WiFi
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as 0. Any connected type other than
        // WiFi, such as mobile or Ethernet, counts as 1.
        if (network == null || !network.isConnected()) {
            return 0;
        }
        return network.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
    }
}
