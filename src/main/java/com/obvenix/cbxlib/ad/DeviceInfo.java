/*
 * Static device fields. Until AdEnvironment.init runs, deviceId and info are empty strings and
 * screenWidth is 0.
 */
package com.obvenix.cbxlib.ad;

/**
 * 设备信息，由 AdEnvironment.init 填写
 */
public final class DeviceInfo {
    public static int screenWidth;
    public static String deviceId = "";
    /** 设备信息JSON，随广告请求发送 */
    public static String info = "";

    public static String getDeviceId() {
        return deviceId;
    }
}
