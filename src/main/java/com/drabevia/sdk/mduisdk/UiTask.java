/*
 * Meant to be posted to the main thread: it shows the error code and message in a toast, then
 * hides the page's download bar.
 */
package com.drabevia.sdk.mduisdk;

import android.view.View;
import android.widget.Toast;

/**
 * A failed download, shown on the CPL page.
 */
class UiTask implements Runnable {
    private final CplWebViewActivity activity;
    private final String msg;
    private final int code;

    UiTask(CplWebViewActivity activity, String msg, int code) {
        this.activity = activity;
        this.msg = msg;
        this.code = code;
    }

    @Override
    public void run() {
        // With code 404 and msg "x", the toast reads 下载失败(404)x.
        Toast.makeText(activity, "下载失败(" + code + ")" + msg, Toast.LENGTH_SHORT).show();
        activity.bottomBar.setVisibility(View.GONE);
    }
}
