/*
 * Holds one native ad response: creatives, text, link targets, app identity, a status code and
 * tracker URL lists for impression, click, deep link, download, install and activation. Every
 * setter is protected. The tracker lists, code and html fields also have protected getters, so
 * only same-package code such as NativeAd can fill or read them, while the display fields have
 * public getters. Lists are stored and returned as the same objects that were passed in.
 */
package com.obvenix.cbxlib.ad;

import java.util.List;

/**
 * 原生广告
 */
public class NativeInfo {

    //下载开始跟踪
    private List<String> downloadStartFollowURL;
    //下载结束跟踪
    private List<String> downloadFinishFollowURL;
    //应用激活结束跟踪
    private List<String> AppActiveFinishFollowUrl;
    //安装开始跟踪
    private List<String> installStartFollowURL;
    //安装结束跟踪
    private List<String> installFinishFollowURL;
    //展示（渲染）跟踪
    private List<String> showFollowURL;
    //点击跟踪
    private List<String> clickFollowURL;
    //所有图片
    private List<String> imgs;
    //广告id
    private String adId;
    //广告类型
    private int adType;
    //标题
    private String title;
    //广告标签字样
    private String adInfo;
    //广告ICON
    private String iocImg;
    //主图
    private String mainImg;
    //点击链接
    private String clickURL;
    //深度链接
    private String deepLink;
    //应用下载链接
    private String downloadURL;
    //广告所需宽度
    private int w;
    //广告所需高度
    private int h;
    //展示形式
    private String showType;
    //是否是html片段
    private boolean isHtml;
    //html内容
    private String htmlSnippet;

    //应用名和包名
    private String appName;
    /**
     * requestClick passes it to DownloadService and ADActivity and uses it as the key of the saved
     * download record.
     */
    private String packageName;

    /**
     * Status sent with the ad as a string. NativeAd treats only exactly "200" as a loaded ad and
     * puts any other value into its failure message.
     */
    private String code;
    /**
     * NativeAd sends these only when the deep link resolves to an activity and is opened.
     */
    private List<String> deepLinkFollowUrl;

    protected String getCode() {
        return code;
    }

    protected void setCode(String code) {
        this.code = code;
    }

    /**
     * Read by NativeAd right before it launches the deep link.
     */
    protected List<String> getDeepLinkFollowUrl() {
        return deepLinkFollowUrl;
    }

    protected void setDeepLinkFollowUrl(List<String> deepLinkFollowUrl) {
        this.deepLinkFollowUrl = deepLinkFollowUrl;
    }

    /**
     * NativeAd joins this list into the download record's downloadStartTrackUrls instead of
     * sending it at click time.
     */
    protected List<String> getDownloadStartFollowURL() {
        return downloadStartFollowURL;
    }

    protected void setDownloadStartFollowURL(List<String> downloadStartFollowURL) {
        this.downloadStartFollowURL = downloadStartFollowURL;
    }

    protected List<String> getDownloadFinishFollowURL() {
        return downloadFinishFollowURL;
    }

    protected void setDownloadFinishFollowURL(List<String> downloadFinishFollowURL) {
        this.downloadFinishFollowURL = downloadFinishFollowURL;
    }

    /**
     * Backs the capitalised field AppActiveFinishFollowUrl. NativeAd stores it joined as the
     * record's activatedTrackUrls.
     */
    protected List<String> getAppActiveFinishFollowUrl() {
        return AppActiveFinishFollowUrl;
    }

    protected void setAppActiveFinishFollowUrl(List<String> appActiveFinishFollowUrl) {
        AppActiveFinishFollowUrl = appActiveFinishFollowUrl;
    }

    protected List<String> getInstallStartFollowURL() {
        return installStartFollowURL;
    }

    protected void setInstallStartFollowURL(List<String> installStartFollowURL) {
        this.installStartFollowURL = installStartFollowURL;
    }

    /**
     * NativeAd stores this list as the record's openTrackUrls.
     */
    protected List<String> getInstallFinishFollowURL() {
        return installFinishFollowURL;
    }

    protected void setInstallFinishFollowURL(List<String> installFinishFollowURL) {
        this.installFinishFollowURL = installFinishFollowURL;
    }

    public List<String> getImgs() {
        return imgs;
    }

    protected void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    /**
     * requestShow sends every non-empty entry each time it is called.
     */
    protected List<String> getShowFollowURL() {
        return showFollowURL;
    }

    protected void setShowFollowURL(List<String> showFollowURL) {
        this.showFollowURL = showFollowURL;
    }

    /**
     * requestClick sends these before it looks at any link.
     */
    protected List<String> getClickFollowURL() {
        return clickFollowURL;
    }

    protected void setClickFollowURL(List<String> clickFollowURL) {
        this.clickFollowURL = clickFollowURL;
    }

    protected String getAdId() {
        return adId;
    }

    protected void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * Reads 0 when never set. NativeAd downloads for type 2 regardless of the URL path.
     */
    public int getAdType() {
        return adType;
    }

    protected void setAdType(int adType) {
        this.adType = adType;
    }

    public String getTitle() {
        return title;
    }

    protected void setTitle(String title) {
        this.title = title;
    }

    public String getAdInfo() {
        return adInfo;
    }

    protected void setAdInfo(String adInfo) {
        this.adInfo = adInfo;
    }

    public String getIocImg() {
        return iocImg;
    }

    protected void setIocImg(String iocImg) {
        this.iocImg = iocImg;
    }

    public String getMainImg() {
        return mainImg;
    }

    protected void setMainImg(String mainImg) {
        this.mainImg = mainImg;
    }

    /**
     * NativeAd also uses this as the download URL. An empty value stops requestClick right after
     * the click trackers.
     */
    public String getClickURL() {
        return clickURL;
    }

    protected void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }

    /**
     * Opened first on a click when some activity resolves it, ahead of the click URL.
     */
    public String getDeepLink() {
        return deepLink;
    }

    protected void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    protected String getDownloadURL() {
        return downloadURL;
    }

    protected void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public int getW() {
        return w;
    }

    protected void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    protected void setH(int h) {
        this.h = h;
    }

    protected String getShowType() {
        return showType;
    }

    protected void setShowType(String showType) {
        this.showType = showType;
    }

    protected boolean isHtml() {
        return isHtml;
    }

    protected void setHtml(boolean html) {
        isHtml = html;
    }

    protected String getHtmlSnippet() {
        return htmlSnippet;
    }

    protected void setHtmlSnippet(String htmlSnippet) {
        this.htmlSnippet = htmlSnippet;
    }

    /**
     * When empty, NativeAd records the title as the app name instead.
     */
    public String getAppName() {
        return appName;
    }

    protected void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    protected void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Prints every field except code and deepLinkFollowUrl. Strings and adType are wrapped in
     * single quotes, so a null title prints as title='null'.
     */
    @Override
    public String toString() {
        return "{" +
                "downloadStartFollowURL=" + downloadStartFollowURL +
                ", downloadFinishFollowURL=" + downloadFinishFollowURL +
                ", AppActiveFinishFollowUrl=" + AppActiveFinishFollowUrl +
                ", installStartFollowURL=" + installStartFollowURL +
                ", installFinishFollowURL=" + installFinishFollowURL +
                ", imgs=" + imgs +
                ", showFollowURL=" + showFollowURL +
                ", clickFollowURL=" + clickFollowURL +
                ", adId='" + adId + '\'' +
                ", adType='" + adType + '\'' +
                ", title='" + title + '\'' +
                ", adInfo='" + adInfo + '\'' +
                ", iocImg='" + iocImg + '\'' +
                ", mainImg='" + mainImg + '\'' +
                ", clickURL='" + clickURL + '\'' +
                ", deepLink='" + deepLink + '\'' +
                ", downloadURL='" + downloadURL + '\'' +
                ", w=" + w +
                ", h=" + h +
                ", showType='" + showType + '\'' +
                ", isHtml=" + isHtml +
                ", htmlSnippet='" + htmlSnippet + '\'' +
                ", appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
