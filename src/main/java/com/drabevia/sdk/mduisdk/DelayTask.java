package com.drabevia.sdk.mduisdk;

/**
 * Runs after the download was paused from the bottom bar: the button then offers to go on.
 */
class DelayTask implements Runnable {
    private final CplWebViewActivity activity;

    DelayTask(CplWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This touches a view, so it must run on the main thread. The label offers the download
        // again.
        activity.progressText.setText("下载");
    }
}
