/*
 * WebViewClient for ad pages that decides what a tapped link does, using the Ad passed to setAd. A
 * tap first reports the matching tracking URLs. It then opens the ad's deep link, opens the link
 * in another app or in ADActivity, or hands an APK link to DownloadService after saving a
 * DownloadRecord that keeps the tracking lists for the download and install stages. Page start and
 * finish are passed to an optional LoadCallback listener.
 */
package com.obvenix.cbxlib.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvenix.cbxlib.ad.net.HttpClient;
import com.obvenix.cbxlib.ad.util.ActivityResolver;
import com.obvenix.cbxlib.ad.util.AdLogger;
import com.obvenix.cbxlib.ad.util.DownloadRecord;
import com.obvenix.cbxlib.ad.util.DownloadRecordStore;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 广告专用WebViewClient，根据点击的item的不同，启动不同的任务
 */
final class AdWebViewClient extends WebViewClient {

    /**
     * Must be set before any link is tapped, because shouldOverrideUrlLoading reads it first,
     * outside its try block.
     */
    private Ad ad;

    public final void setAd(Ad ad) {
        this.ad = ad;
    }

    public AdWebViewClient(Context context) {
        super();
        this.context = context;
    }

    /**
     * Used to launch the deep-link, browser and ADActivity intents and to start DownloadService.
     */
    private Context context;


    @Override
    public final void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        if (listener != null) {
            listener.onLoadFinished();
        }

    }

    @Override
    public final void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        // Loads of about:blank are not reported as a page start, so the listener hears only about
        // ad content.
        if (s.equals("about:blank"))
            return;

        if (listener != null) {
            listener.onLoadStarted();
        }
    }


    /**
     * Builds a DownloadRecord for the tapped link and saves it under the ad's package name. The
     * tracking lists are stored as "@@"-joined strings that splitToList can turn back into lists.
     * Status starts at 0, and appName falls back to the title when empty. Any failure is
     * swallowed, so the tap still proceeds.
     */
    private static void reportAdEvent(Context context, Ad ad, String clickURL) {
        try {
            DownloadRecord downloadInfo = new DownloadRecord();
            downloadInfo.downloadUrl = clickURL;
            if (!TextUtils.isEmpty(ad.packageName))
                downloadInfo.packageName = ad.packageName;

            downloadInfo.downloadedTrackUrls = AdUtils.joinList(ad.downloadFinishUrls);
            downloadInfo.openTrackUrls = AdUtils.joinList(ad.installFinishUrls);
            downloadInfo.activatedTrackUrls = AdUtils.joinList(ad.appActiveFinishUrls);
            downloadInfo.status = 0;
            if (TextUtils.isEmpty(ad.appName))
                downloadInfo.appName = ad.title;
            else
                downloadInfo.appName = ad.appName;
            downloadInfo.setHostPackage(context.getPackageName());
            downloadInfo.appKey = AdEnvironment.getAppKey();
            downloadInfo.installStartTrackUrls = AdUtils.joinList(ad.installStartUrls);
            downloadInfo.downloadStartTrackUrls = AdUtils.joinList(ad.downloadStartUrls);
            DownloadRecordStore.save(context, downloadInfo, ad.packageName);
        } catch (Exception e) {
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, final String url) {
        // Ads with reportType 12 consume every navigation, so a tap inside them neither leaves the
        // page nor reports anything.
        if (ad.reportType == 12)
            return true;
        try {
            AdLogger.log("AdWebClient --> ", url);
            Uri originUri = Uri.parse(url);
            // A URL without a scheme makes getScheme() return null. The resulting exception is
            // caught and the default handling at the end runs.
            String scheme = originUri.getScheme().toLowerCase();
            // A deep link that some app can handle wins over whatever URL was tapped. If none can
            // handle it, routing falls through to the tapped URL's scheme.
            if (!TextUtils.isEmpty(ad.deepLink)) {
                Intent deeplinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.deepLink));
                if (ActivityResolver.canResolve(this.context, deeplinkIntent)) {
                    reportUrls(ad.deepLinkUrls);
                    deeplinkIntent.addFlags(32768);
                    deeplinkIntent.addFlags(268435456);
                    this.context.startActivity(deeplinkIntent);
                    return true;
                }
            }
            // Only http and https links are reported and routed. Other schemes go straight to the
            // default handling at the end.
            if (scheme.equals("http") || scheme.equals("https")) {
                reportUrls(ad.clickUrls);
                if (!originUri.getPath().toLowerCase().endsWith(".apk") && ad.adType != 2) {
                    if (TextUtils.isEmpty(ad.clickUrl) && ad.adType != 1) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (ActivityResolver.canResolve(this.context, browserIntent)) {
                            browserIntent.addFlags(32768);
                            browserIntent.addFlags(268435456);
                            this.context.startActivity(browserIntent);
                            return true;
                        } else {
                            Intent it = new Intent(this.context, ADActivity.class);
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            it.putExtra("url", url);
                            this.context.startActivity(it);
                            return true;
                        }
                    } else {
                        //点击内容的跳转
                        Intent clickIntent2 = new Intent(this.context, ADActivity.class);
                        clickIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The page shown is the ad's clickUrl, not the tapped URL. The tapped URL
                        // is only recorded in the DownloadRecord.
                        clickIntent2.putExtra("url", this.ad.clickUrl);
                        // A record is saved only when the ad names a package, because the record
                        // is stored under that name.
                        if (!TextUtils.isEmpty(ad.packageName)) {
                            reportAdEvent(context, ad, url);
                            clickIntent2.putExtra(IntentKeys.EXTRA_PKG, ad.packageName);
                        }
                        this.context.startActivity(clickIntent2);
                        return true;
                    }
                } else {
                    // Download branch: the record is saved even when packageName is empty. The URL
                    // and package then go to DownloadService with action "b" in a Bundle.
                    reportAdEvent(context, ad, url);
                    AdUtils.showToast(this.context, "软件正在下载");
                    Bundle extras = new Bundle();
                    extras.putString(IntentKeys.EXTRA_URL, url);
                    extras.putString(IntentKeys.EXTRA_PKG, ad.packageName);
                    DownloadService.actionDownloadService(this.context, "b", extras);
                    AdLogger.log("AdWebClient", ad.toString());
                    return true;
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        // Reached for schemes other than http and https, for a deep link with no handler, and
        // after a caught exception. The superclass result lets the WebView decide whether to load
        // the URL itself.
        return super.shouldOverrideUrlLoading(webView, url);
    }

    
    
    /**
     * Sends one GET per tracking URL through HttpClient, each with its own TrackCallback. An
     * exception stops the rest of the list.
     */
    private static void reportUrls(ArrayList<String> urls) {
        try {
            for (Iterator<String> iterator = urls.iterator(); iterator.hasNext(); ) {
                String url = iterator.next();
                if (url.contains("") && url.contains(""))
                    continue;
                HttpClient.get(url, 261, new TrackCallback(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     /**
      * Optional; when it is null, page start and finish are not reported.
      */
     public LoadCallback listener;


    @Override
    public final void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }






}
