package com.drabevia.sdk.mduisdk;

import android.os.Handler;
import android.os.Looper;

/**
 * The browse task page's main-thread handler.
 */
class UiHandler extends Handler {

    UiHandler(JsWebActivity activity) {
        // Bound to the main looper, so it posts to the main thread even when built on another
        // thread.
        super(Looper.getMainLooper());
    }
}
