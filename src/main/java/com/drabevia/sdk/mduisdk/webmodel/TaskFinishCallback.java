/*
 * Reply handler for JsAdModel.postTaskOk: a JSON reply with code 1 fires the progress listener,
 * and anything else is only logged.
 */
package com.drabevia.sdk.mduisdk.webmodel;

import com.drabevia.sdk.mduisdk.JsWebActivity;
import com.drabevia.sdk.mduisdk.ResponseCallback;
import com.drabevia.sdk.mduisdk.share.Logger;

import org.json.JSONObject;

class TaskFinishCallback implements ResponseCallback {

    final JsWebActivity.ProgressListener callback;
    TaskFinishCallback(JsAdModel jsAdModel, JsWebActivity.ProgressListener callback) {
        this.callback = callback;
    }


    @Override
    public void onSuccess(String message) {
        Logger.error("JsAdModel", "posTaskFinish onSuccess:" + message);
        try {
            JSONObject object = new JSONObject(message);
            int code = object.optInt("code");
            // optInt gives 0 for a missing code, so only an explicit 1 fires; the listener gets an
            // empty id and 0. A null listener or a non-JSON reply goes no further than logging.
            if (code == 1) {
                if (callback != null) {
                    callback.onProgress("", 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String message) {
        Logger.error("JsAdModel", "posTaskFinish onFailure:" + message);
    }

    @Override
    public void onFailure() {
        Logger.error("JsAdModel", "posTaskFinish onFailure");
    }
}
