/*
 * Reports a JS task's progress to the ad server through three POSTs: monitor, ok and finish. Each
 * builds the same imei, cid, cuid, source, adId, taskId, step, timestamp string, with reportId
 * added for ok and finish. It passes that string to CryptoUtils.sign and sends only
 * sign=<URL-encoded result>, so the fields reach the server solely inside that value. On a code 1
 * monitor reply, TaskMonitorCallback writes the reportId into JsWebActivity.jsParams. postTaskOk
 * reads reportId from its params, while postTaskFinish takes it as an argument.
 */
package com.drabevia.sdk.mduisdk.webmodel;

import android.app.Activity;

import com.drabevia.sdk.mduisdk.AdKeys;
import com.drabevia.sdk.mduisdk.AdManager;
import com.drabevia.sdk.mduisdk.JsWebActivity;
import com.drabevia.sdk.mduisdk.share.CryptoUtils;
import com.drabevia.sdk.mduisdk.share.DeviceUtils;
import com.drabevia.sdk.mduisdk.share.HttpUtils;
import com.drabevia.sdk.mduisdk.share.Logger;

import java.net.URLEncoder;

public class JsAdModel {
    private Activity activity;

    public JsAdModel(Activity activity) {
        this.activity = activity;
    }

    /**
     * The listener goes to TaskFinishCallback, which calls it only on a code 1 reply. Field values
     * are appended unencoded, so the signed text holds them exactly as given.
     */
    public void postTaskOk(JsParams params, JsWebActivity.ProgressListener callback) {
        String urlStr = "";
        if (AdManager.isTest) {
            urlStr = "http://testad.adsdk.example/api/jstask/jsok";
        } else {
            urlStr = "http://ad.adsdk.example/api/jstask/jsok";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("imei=");
        sb.append(DeviceUtils.getDeviceId(activity));
        sb.append("&cid=");
        sb.append(AdManager.getInstance(activity).getValue(AdKeys.CID));
        sb.append("&cuid=");
        sb.append(AdManager.getInstance(activity).getValue(AdKeys.CUID));
        sb.append("&source=");
        sb.append(params.getSource());
        sb.append("&adId=");
        sb.append(params.getAdId());
        sb.append("&taskId=");
        sb.append(params.getTaskId());
        sb.append("&step=");
        sb.append(params.getStep());
        sb.append("&timestamp=");
        sb.append(params.getTimestamp());
        sb.append("&reportId=");
        sb.append(params.getReportId());
        String sign = CryptoUtils.sign(sb.toString());
        // Encoding keeps characters such as +, / or = in the signed value from being misread in
        // the form body.
        sign = URLEncoder.encode(sign);
        Logger.error("dbg", "reportId:" + params.getReportId());
        String params2 = "sign=" + sign;
        Logger.info("JsAdModel", "params:" + params2);
        Logger.info("JsAdModel", "url:" + urlStr);
        HttpUtils.postRequest(urlStr, params2, new TaskFinishCallback(this, callback));
    }

    /**
     * Differs from postTaskOk in the endpoint, in taking reportId from the argument rather than
     * params, and in a reply callback that only logs.
     */
    public void postTaskFinish(JsParams params, String reportId) {
        String urlStr = "";
        if (AdManager.isTest) {
            urlStr = "http://testad.adsdk.example/api/jstask/finish";
        } else {
            urlStr = "http://ad.adsdk.example/api/jstask/finish";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("imei=");
        sb.append(DeviceUtils.getDeviceId(activity));
        sb.append("&cid=");
        sb.append(AdManager.getInstance(activity).getValue(AdKeys.CID));
        sb.append("&cuid=");
        sb.append(AdManager.getInstance(activity).getValue(AdKeys.CUID));
        sb.append("&source=");
        sb.append(params.getSource());
        sb.append("&adId=");
        sb.append(params.getAdId());
        sb.append("&taskId=");
        sb.append(params.getTaskId());
        sb.append("&step=");
        sb.append(params.getStep());
        sb.append("&timestamp=");
        sb.append(params.getTimestamp());
        sb.append("&reportId=");
        sb.append(reportId);
        String sign = CryptoUtils.sign(sb.toString());
        sign = URLEncoder.encode(sign);
        String params2 = "sign=" + sign;
        Logger.info("JsAdModel", "params:" + params2);
        Logger.info("JsAdModel", "url:" + urlStr);
        HttpUtils.postRequest(urlStr, params2, new TaskStepCallback(this));
    }

    /**
     * Sends no reportId. On a code 1 reply, TaskMonitorCallback stores the returned reportId and
     * passes it with a duration to the listener.
     */
    public void postTaskMonitor(JsParams params, JsWebActivity.ProgressListener callback) {
        Logger.error("dbg", "callback:" + callback);
        String imei = DeviceUtils.getDeviceId(activity);
        String cid = AdManager.getInstance(activity).getValue(AdKeys.CID);
        String cuid = AdManager.getInstance(activity).getValue(AdKeys.CUID);
        String urlStr = "";
        if (AdManager.isTest) {
            urlStr = "https://testad.adsdk.example/api/jstask/monitor";
        } else {
            urlStr = "https://ad.adsdk.example/api/jstask/monitor";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("imei=");
        sb.append(imei);
        sb.append("&cid=");
        sb.append(cid);
        sb.append("&cuid=");
        sb.append(cuid);
        sb.append("&source=");
        sb.append(params.getSource());
        sb.append("&adId=");
        sb.append(params.getAdId());
        sb.append("&taskId=");
        sb.append(params.getTaskId());
        sb.append("&step=");
        sb.append(params.getStep());
        sb.append("&timestamp=");
        sb.append(params.getTimestamp());
        String sign = CryptoUtils.sign(sb.toString());
        sign = URLEncoder.encode(sign);
        String content = "sign=" + sign;
        Logger.info("JsAdModel", "params:" + content);
        Logger.info("JsAdModel", "url:" + urlStr);
        HttpUtils.postRequest(urlStr, content, new TaskMonitorCallback(this, callback));
    }
}
