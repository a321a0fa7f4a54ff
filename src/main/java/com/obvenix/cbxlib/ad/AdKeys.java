/*
 * Key names for ad request JSON. The two extra keys alias IntentKeys, so both classes always use
 * the same strings.
 */
package com.obvenix.cbxlib.ad;

/**
 * 广告请求JSON的键；EXTRA_URL / EXTRA_PKG 即 IntentKeys 的同名键
 */
public final class AdKeys {
    public static final String APP_ID = "appid";
    public static final String DEVICE_ID = "deviceId";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DEVICE_INFO = "deviceInfo";
    public static final String EXTRA_URL = IntentKeys.EXTRA_URL;
    public static final String EXTRA_PKG = IntentKeys.EXTRA_PKG;
}
