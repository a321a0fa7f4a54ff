package com.drabevia.sdk.mduisdk;

import android.webkit.ValueCallback;

import com.drabevia.sdk.mduisdk.share.Logger;

/**
 * Result of a script the CPL page was asked to run.
 */
class JsCallback implements ValueCallback<String> {

    JsCallback(CplWebViewActivity activity) {
    }

    /**
     * The script's result is only logged, and only while Logger.open is set.
     */
    @Override
    public void onReceiveValue(String value) {
        Logger.info("applog", "js:" + value);
    }
}
