/*
 * Full-screen web page for an ad. onCreate loads the intent's "url" extra into a
 * JavaScript-enabled WebView. Any file download the page starts goes to DownloadService, with the
 * URL and the package extra forwarded from the launching intent. Back walks web history before
 * closing, JavaScript alerts become native dialogs, and geolocation requests are always refused.
 */
package com.obvenix.cbxlib.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 广告落地页：打开 intent 中的 "url"；页面中的下载交给 DownloadService，带上 EXTRA_PKG 以找到该广告的下载记录
 */
public class ADActivity extends Activity implements DownloadListener {

    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeHandler());
        webView.setDownloadListener(this);
        webView.post(new HideSystemUiRunnable(this));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        AdUtils.showToast(this, "软件正在下载");
        Bundle extras = new Bundle();
        extras.putString(IntentKeys.EXTRA_URL, url);
        // Copied from this activity's own intent unchanged; it is null when the launcher did not
        // supply it.
        extras.putString(IntentKeys.EXTRA_PKG, getIntent().getStringExtra(IntentKeys.EXTRA_PKG));
        DownloadService.actionDownloadService(this, DownloadService.ACTION_DOWNLOAD_START, extras);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    final class WebChromeHandler extends WebChromeClient {
        @Override
        public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            new AlertDialog.Builder(ADActivity.this)
                    .setMessage(message)
                    .setPositiveButton("确定", new AdDialogClickListener(this))
                    .create().show();
            // Confirmed at once without waiting for the dialog, so the page's alert() returns
            // immediately; returning true stops the WebView's own alert.
            result.confirm();
            return true;
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Denies the origin and does not retain the choice, so the page is asked again on its
            // next request.
            callback.invoke(origin, false, false);
        }
    }
}
