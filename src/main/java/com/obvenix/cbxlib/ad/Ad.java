/*
 * Holds one parsed ad response. It carries the status code and message, what to show (HTML
 * snippet, title, icon), how a click is routed (click URL, deep link, package, ad and report
 * types) and a list of tracking URLs for each stage of the ad's lifecycle. AdParser fills the
 * fields from decrypted JSON, and AdWebViewClient and BannerHandler read them to render the ad and
 * route its clicks.
 */
package com.obvenix.cbxlib.ad;

import java.util.ArrayList;

public final class Ad {
    /**
     * code and msg come from the top level of the response; AdParser reads every other field from
     * its nested ad object.
     */
    int code;
    String msg;
    int adType;
    /**
     * A reportType of 12 makes BannerHandler wrap the snippet in a full HTML page and makes
     * AdWebViewClient swallow every link tap.
     */
    int reportType;
    String packageName;
    String clickUrl;
    boolean html;
    String htmlSnippet;
    String showType;
    String title;
    String iconUrl;
    String adId;
    boolean forceOpen;
    String clickFollowSuffix;
    String deepLink;
    ArrayList<String> extraUrls;
    ArrayList<String> exposeUrls;

    String appName;
    /**
     * 应用激活完成上报URL
     */
    ArrayList<String> appActiveFinishUrls;
    /**
     * 下载完成上报URL
     */
    ArrayList<String> downloadFinishUrls;
    /**
     * 下载开始上报的URL
     */
    ArrayList<String> downloadStartUrls;
    /**
     * 安装开始上报的URL
     */
    ArrayList<String> installStartUrls;
    /**
     * 点击事件上报URL
     */
    ArrayList<String> clickUrls;
    /**
     * 显示事件上报URL
     */
    ArrayList<String> showUrls;
    /**
     * 安装完成上报URL
     */
    ArrayList<String> installFinishUrls;
    /**
     * deepLink协议地址上报
     */
    ArrayList<String> deepLinkUrls;

    /**
     * All ten URL lists start empty rather than null. The parser can then add to them directly,
     * and readers can iterate or join them even when the response lacks that key.
     */
    public Ad() {
        appActiveFinishUrls = new ArrayList();
        downloadFinishUrls = new ArrayList();
        installStartUrls = new ArrayList();
        downloadStartUrls = new ArrayList();
        showUrls = new ArrayList();
        installFinishUrls = new ArrayList();
        clickUrls = new ArrayList();
        deepLinkUrls = new ArrayList();
        extraUrls = new ArrayList();
        exposeUrls = new ArrayList();
    }

    @Override
    public final String toString() {
        // Shows only part of the state: title, iconUrl, adId, forceOpen and the expose and extra
        // lists are left out. Lists print in ArrayList form, such as [a, b].
        return "Ad{code=" + this.code + ", msg='" + this.msg + '\'' + ", clickURL=\'" + this.clickUrl + '\'' + ", appActiveFinishFollowUrl=" + this.appActiveFinishUrls + ", downloadFinishFollowURL=" + this.downloadFinishUrls + ", installStartFollowURL=" + this.installStartUrls + ", reportType=" + this.reportType + ", adType=" + this.adType + ", isHtml=" + this.html + ", showType=\'" + this.showType + '\'' + ", htmlSnippet='" + this.htmlSnippet + '\'' + ", packageName=\'" + this.packageName + '\'' + ", downloadStartFollowURL=" + this.downloadStartUrls + ", appName=\'" + this.appName + '\'' + ", showFollowURL=" + this.showUrls + ", installFinishFollowURL=" + this.installFinishUrls + ", clickFollowURL=" + this.clickUrls + clickFollowSuffix + '\'' + ", deepLink=\'" + this.deepLink + '\'' + '}';
    }
}
