package com.drabevia.sdk.mduisdk;

import com.drabevia.sdk.mduisdk.share.Logger;

/**
 * The server's answer that the browse task was done.
 */
class CallbackTask implements JsWebActivity.ProgressListener {

    CallbackTask(JsWebActivity.ProgressTimer timer) {
    }

    /**
     * Called with the monitor's answer. It only writes a log line, which Logger drops unless open
     * is set.
     */
    @Override
    public void onProgress(String url, int progress) {
        Logger.info("JsWebActivity", "task ok");
    }
}
