/*
 * Reply handler for JsAdModel.postTaskFinish; success and both failure forms are only logged at
 * error level, so the caller gets no result back.
 */
package com.drabevia.sdk.mduisdk.webmodel;

import com.drabevia.sdk.mduisdk.ResponseCallback;
import com.drabevia.sdk.mduisdk.share.Logger;

class TaskStepCallback implements ResponseCallback {

    TaskStepCallback(JsAdModel jsAdModel) {
    }

    @Override
    public void onSuccess(String message) {
        Logger.error("JsAdModel", "posTaskStepFinish onSuccess:" + message);
    }

    @Override
    public void onFailure(String message) {
        Logger.error("JsAdModel", "posTaskStepFinish onFailure:" + message);
    }

    @Override
    public void onFailure() {
        Logger.error("JsAdModel", "posTaskStepFinish onFailure");
    }
}
