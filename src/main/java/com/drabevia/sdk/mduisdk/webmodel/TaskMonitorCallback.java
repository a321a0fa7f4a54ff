/*
 * Reply handler for JsAdModel.postTaskMonitor that takes the reportId the server assigns. On a
 * code 1 reply with a data object, it stores that id in the static JsWebActivity.jsParams and then
 * passes the id and the duration to the progress listener.
 */
package com.drabevia.sdk.mduisdk.webmodel;

import com.drabevia.sdk.mduisdk.JsWebActivity;
import com.drabevia.sdk.mduisdk.ResponseCallback;
import com.drabevia.sdk.mduisdk.share.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class TaskMonitorCallback implements ResponseCallback {

    final JsWebActivity.ProgressListener callback;
    TaskMonitorCallback(JsAdModel jsAdModel, JsWebActivity.ProgressListener callback) {
        this.callback = callback;

    }



    @Override
    public void onSuccess(String message) {
        Logger.error("JsAdModel", "posTakMonitor onSuccess:" + message);
        try {
            JSONObject object = new JSONObject(message);
            int code = object.optInt("code");
            // Any other code or a reply without data is dropped after logging; a non-JSON reply is
            // caught and printed.
            if (code == 1) {
                JSONObject data = object.optJSONObject("data");
                if (data != null) {
                    // Stored before the listener runs, so the listener sees jsParams already
                    // updated; a missing reportId stores "" and a missing duration passes 0.
                    JsWebActivity.jsParams.setReportId(data.optString("reportId"));
                    if (callback != null) {
                        callback.onProgress(data.optString("reportId"), data.optInt("duration"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String message) {
        Logger.error("JsAdModel", "posTakMonitor onFailure:" + message);

    }

    @Override
    public void onFailure() {
        Logger.error("JsAdModel", "posTakMonitor onFailure");
    }
}
