// Stand-in for Umeng's common set-up: keeps the application context for the share stand-in
// (DeviceConfig) and logs a line.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.utils.DeviceConfig;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
        DeviceConfig.context = context.getApplicationContext();
        Log.i("UMConfigure", "init, device type " + deviceType);
    }
}
