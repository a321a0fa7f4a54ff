// Stand-in for Umeng share's platform keys: the stand-in signs in and shares without them.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }
}
