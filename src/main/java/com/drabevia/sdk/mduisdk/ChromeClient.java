package com.drabevia.sdk.mduisdk;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Lets the CPL page pick an image (the picked one comes back in onActivityResult).
 */
class ChromeClient extends WebChromeClient {
    private final CplWebViewActivity activity;

    ChromeClient(CplWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        activity.filePathCallbacks = filePathCallback;
        activity.reportClient.chooseImage();
        // Returning true tells WebView this chooser is handled here. The kept callback must later
        // be answered, even with null, or the page can't choose a file again.
        return true;
    }
}
