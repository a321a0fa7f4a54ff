package com.drabevia.sdk.mduisdk;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The CPL page talks to the SDK by opening mdtec:// URIs:
 * mdtec://install?appUrl=&packageName=&adid=&isuninstall=&uninstallMsg=&downloadtype= downloads
 * (or opens) the game, mdtec://package?packageName= names the game the page shows. Other
 * non-web links go to the system.
 */
class PageClient extends WebViewClient {
    private final CplWebViewActivity activity;

    PageClient(CplWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Every mdtec URI is consumed. The install host goes to handleInstallUri, and any other
        // host is treated as the package message.
        if ("mdtec".equals(uri.getScheme())) {
            if ("install".equals(uri.getHost())) {
                activity.handleInstallUri(uri);
            } else {
                activity.updatePackageName(url);
            }
            return true;
        }
        // startsWith("http") lets both http and https load in the WebView. Every other scheme is
        // handed to openWebUrl.
        if (!url.startsWith("http")) {
            activity.openWebUrl(url);
            return true;
        }
        return false;
    }
}
