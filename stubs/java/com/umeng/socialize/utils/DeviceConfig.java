// Stand-in for Umeng share's device settings: the application context that UMConfigure.init keeps.
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {
    public static Context context;
}
