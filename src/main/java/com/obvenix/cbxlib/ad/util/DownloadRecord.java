/*
 * Plain mutable record of one ad APK download; every field is public and has no default beyond
 * Java's.
 */
package com.obvenix.cbxlib.ad.util;

/**
 * 一条广告apk下载记录；各监测链接以"@@"连接。DownloadRecordStore 按公有字段存取。
 */
public class DownloadRecord {
    public String downloadUrl;
    public String packageName;
    public String appName;
    /**
     * Empty until the file is saved; UnfinishedCheckTask restarts records that still lack it.
     */
    public String filePath;
    public String appKey;
    public String deviceId;
    public String hostPackage;
    public int status;
    public int notifyMode;
    /** 下载开始监测 */
    public String downloadStartTrackUrls;
    /** 下载完成监测 */
    public String downloadedTrackUrls;
    /** 安装开始监测 */
    public String installStartTrackUrls;
    /** 激活监测 */
    public String activatedTrackUrls;
    /** 安装完成后打开应用的监测 */
    public String openTrackUrls;

    public void setHostPackage(String hostPackage) {
        this.hostPackage = hostPackage;
    }
}
