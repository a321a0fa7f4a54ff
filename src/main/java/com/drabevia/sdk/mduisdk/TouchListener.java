package com.drabevia.sdk.mduisdk;

import android.view.MotionEvent;
import android.view.View;

/**
 * Holds back touches on the task page while it is loading.
 */
class TouchListener implements View.OnTouchListener {
    private final JsWebActivity activity;

    TouchListener(JsWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch, so the page gets none until onPageFinished clears
        // isLoading.
        return activity.isLoading;
    }
}
