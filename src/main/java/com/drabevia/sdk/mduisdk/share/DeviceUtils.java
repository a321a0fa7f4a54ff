package com.drabevia.sdk.mduisdk.share;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceUtils {

    /**
     * The phone's IMEI, or "" where it can't be read (no permission, no telephony).
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission this throws, and the catch below turns that into "".
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The IMEI, else the ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        String id = getImei(context);
        if (TextUtils.isEmpty(id)) {
            // ANDROID_ID can be null too, and in that case null is returned.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }
}
