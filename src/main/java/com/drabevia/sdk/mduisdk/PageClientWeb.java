package com.drabevia.sdk.mduisdk;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Drives the browse task: once the page has loaded, the task is registered (monitor), and its
 * answer starts the countdown (the duration it gives, else the one the page was opened with).
 */
class PageClientWeb extends WebViewClient implements JsWebActivity.ProgressListener {
    private final JsWebActivity activity;

    PageClientWeb(JsWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.isLoading = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.isLoading = false;
        // onPageFinished fires for every load, so isRunning keeps the monitor post to once per
        // page instance.
        if (!activity.isRunning) {
            activity.isRunning = true;
            activity.jsTaskHelper.postTaskMonitor(JsWebActivity.jsParams, this);
        }
    }

    @Override
    public void onProgress(String reportId, int duration) {
        // A zero or negative duration keeps the one the page was opened with.
        if (duration > 0) {
            activity.duration = duration;
        }
        // For example, a duration of 30 gives a max of 31 and a 30000 ms timer that ticks every
        // second.
        activity.progressBar.setMax(activity.duration + 1);
        activity.timer = activity.new ProgressTimer(activity.duration * 1000L, 1000);
        activity.timer.start();
    }
}
