/*
 * Shared string constants, so the parser, the download service and the landing activity agree on
 * names. Each *_URLS key holds a list of tracking URLs for one ad event.
 */
package com.obvenix.cbxlib.ad;

/**
 * 广告应答JSON的键，以及 DownloadService / ADActivity 的参数键
 */
public final class IntentKeys {
    public static final String CODE = "code";
    public static final String MSG = "msg";
    public static final String AD = "ad";
    public static final String AD_ID = "adId";
    public static final String AD_TYPE = "adType";
    public static final String REPORT_TYPE = "reportType";
    public static final String IS_HTML = "isHtml";
    public static final String SHOW_TYPE = "showType";
    public static final String HTML_SNIPPET = "htmlSnippet";
    public static final String TITLE = "title";
    public static final String ICON_URL = "iconURL";
    public static final String PACKAGE_NAME = "packageName";
    public static final String APP_NAME = "appName";
    public static final String CLICK_URL = "clickURL";
    public static final String DEEP_LINK = "deepLink";
    public static final String FORCE_OPEN = "forceOpen";
    public static final String CLICK_FOLLOW_SUFFIX = "clickFollowSuffix";
    /**
     * The constant names differ from the key text here: CLICK_URLS reads "clickFollowURL" and
     * SHOW_URLS reads "showFollowURL".
     */
    public static final String CLICK_URLS = "clickFollowURL";
    public static final String SHOW_URLS = "showFollowURL";
    public static final String EXPOSE_URLS = "exposeFollowURL";
    public static final String EXTRA_URLS = "extraFollowURL";
    /**
     * This key and APP_ACTIVE_FINISH_URLS end in "Url" rather than "URL"; the reply's keys must
     * match that case exactly.
     */
    public static final String DEEP_LINK_URLS = "deepLinkFollowUrl";
    public static final String DOWNLOAD_START_URLS = "downloadStartFollowURL";
    public static final String DOWNLOAD_FINISH_URLS = "downloadFinishFollowURL";
    public static final String INSTALL_START_URLS = "installStartFollowURL";
    public static final String INSTALL_FINISH_URLS = "installFinishFollowURL";
    public static final String APP_ACTIVE_FINISH_URLS = "appActiveFinishFollowUrl";
    /**
     * AdKeys aliases these two, so changing them changes both classes.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PKG = "pkg";
}
