/*
 * Turns the query parameters of a URI into ad and task objects. handleAdData fills an AdData from
 * the query and records it in the AdManager singleton's id and package maps. It then either opens
 * MarketDetailActivity for type "2" or starts a DownloadTask. parseTaskInfo builds a JsParams from
 * the stored cid, the device id, the query and three steps parsed from a taskGuide JSON string.
 * The getXParam helpers read every value, turning a missing or empty parameter into "", 0 or 0.0.
 */
package com.drabevia.sdk.mduisdk.webmodel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.drabevia.sdk.mduisdk.AdKeys;
import com.drabevia.sdk.mduisdk.AdManager;
import com.drabevia.sdk.mduisdk.DownloadTask;
import com.drabevia.sdk.mduisdk.LoadingDialog2;
import com.drabevia.sdk.mduisdk.MarketDetailActivity;
import com.drabevia.sdk.mduisdk.model.AdData;
import com.drabevia.sdk.mduisdk.share.DeviceUtils;
import com.drabevia.sdk.mduisdk.share.Logger;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDataModel {
    private LoadingDialog2 webHelper;
    private Activity activity;
    private DownloadTask downloader;
    /**
     * Bound to the thread that constructs this model, so that thread needs a Looper, normally the
     * main thread; it is handed to each DownloadTask.
     */
    private Handler handler = new Handler();

    public AdDataModel(Activity activity) {
        this.activity = activity;
        webHelper = new LoadingDialog2(activity, null, null, null);
    }

    public void handleAdData(Uri uri) {
        AdData data = new AdData();
        // Query keys and setters are paired by hand and their names differ, e.g. activity_duration
        // fills setSortIndex. A non-numeric int or double value throws NumberFormatException,
        // which leaves this method before anything is stored or launched.
        data.setActivities(getStringParam(uri, "activities"));
        data.setName(getStringParam(uri, "name"));
        data.setUpdateInstalled(getIntParam(uri, "is_update_install"));
        data.setDuration(getIntParam(uri, "duration"));
        data.setSortIndex(getIntParam(uri, "activity_duration"));
        data.setOnline(getIntParam(uri, "sign_duration"));
        data.setPrice(getStringParam(uri, "price"));
        data.setRatio(getDoubleParam(uri, "uprice"));
        data.setModified(getStringParam(uri, "time"));
        data.setSignDescValue(getStringParam(uri, "exdw"));
        data.setStatus(getStringParam(uri, "downloadType"));
        data.setScore(getDoubleParam(uri, "usign_price_total"));
        data.setSignActivityName(getStringParam(uri, "sign_price_total_exdw"));
        data.setSignBonus(getDoubleParam(uri, "uprice_all"));
        data.setCreatedTimeFlag(getIntParam(uri, "downloaded"));
        data.setSignRate(getDoubleParam(uri, "exchange"));
        data.setSignTaskValue(getStringParam(uri, "price_all_exdw"));
        data.setFrom(getStringParam(uri, "from"));
        String id = getStringParam(uri,"id");
        data.setId(id);
        data.setDescription(getStringParam(uri, "description"));
        data.setLogo(getStringParam(uri, "logo"));
        data.setDownloadLink(getStringParam(uri, "download_link"));
        data.setSize(getStringParam(uri, "size"));
        String pkg = getStringParam(uri, "package_name");
        data.setPackageName(pkg);
        data.setType(getStringParam(uri, "type"));
        Map<String, AdData> dataMap = AdManager.getInstance(activity).getDataMap();
        Map<String, Map<String, String>> pkgMap = AdManager.getInstance(activity).getPkgMap();
        // An ad without an id is neither stored nor linked to its package, but is still opened or
        // downloaded below. A repeated id replaces the earlier AdData, while a package already in
        // pkgMap keeps the id and from of the first ad seen for it.
        if (!TextUtils.isEmpty(id)) {
            dataMap.put(id, data);
            if (!TextUtils.isEmpty(pkg)) {
                if (!pkgMap.containsKey(pkg)) {
                    Map<String, String> info = new HashMap<>();
                    info.put("id", id);
                    info.put("from", data.getFrom());
                    pkgMap.put(pkg, info);
                }
            }
        }
        Logger.info("CpaWebModel", "data:" + data.toString());
        // Any other type, including empty, goes to download; only an exact isSignType of "1" sets
        // the sign flag.
        if ("2".equals(data.getType())) {//appstore广告
            Intent intent = new Intent(activity, MarketDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", data);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else {
            downloader = new DownloadTask(activity);
            downloader.setHandler(handler);
            downloader.start(data, "1".equals(getStringParam(uri, "isSignType")));
        }

    }

    /**
     * The plain fields are set before the JSON step so they survive a bad taskGuide. An empty or
     * malformed string makes the JSONObject constructor throw, and the catch leaves S1 to S3 as
     * JsParams had them.
     */
    public JsParams parseTaskInfo(Uri uri) {
        JsParams params = new JsParams();
        String cid = AdManager.getInstance(activity).getValue(AdKeys.CID);
        params.setCid(cid);
        String deviceId = DeviceUtils.getDeviceId(activity);
        params.setDeviceId(deviceId);
        String source = getStringParam(uri, "source");
        params.setSource(source);
        String step = getStringParam(uri, "step");
        params.setStep(step);
        String adId = getStringParam(uri, "adId");
        params.setAdId(adId);
        String taskId = getStringParam(uri, "taskId");
        params.setTaskId(taskId);
        String reportId = getStringParam(uri, "reportId");
        params.setReportId(reportId);
        String price = getStringParam(uri, "price");
        params.setPrice(price);
        String taskGuide = getStringParam(uri, "taskGuide");
        Logger.error("dbg", "taskGuide:" + taskGuide);
        try {
            JSONObject object = new JSONObject(taskGuide);
            params.setS1(parseStep(object.optJSONObject("S1")));
            params.setS2(parseStep(object.optJSONObject("S2")));
            params.setS3(parseStep(object.optJSONObject("S3")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * A missing S key arrives as null and becomes an empty object, so the step comes back with
     * duration and gold 0 and empty strings.
     */
    private RewardHelper parseStep(JSONObject object) {
        RewardHelper step = new RewardHelper();
        if (object == null) {
            object = new JSONObject();
        }
        int duration = object.optInt("duration");
        step.setDuration(duration);
        int gold = object.optInt("gold");
        step.setGold(gold);
        String id = object.optString("id");
        step.setId(id);
        String taskId = object.optString("taskId");
        step.setTaskId(taskId);
        String taskGuide = object.optString("taskGuide");
        step.setTaskGuide(taskGuide);
        return step;
    }

    /**
     * A null or empty parameter gives "". A non-empty value goes through URLDecoder.decode, which
     * also turns + into a space; if decoding throws, the value is returned as getQueryParameter
     * gave it.
     */
    public String getStringParam(Uri uri, String key) {
        String value = "";
        try {
            value = uri.getQueryParameter(key);
            Logger.info("CpaWebModel", key + ":" + value);
            if (TextUtils.isEmpty(value)) {
                value = "";
            } else {
                value = URLDecoder.decode(value);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return value;
    }

    /**
     * Null or empty gives 0 and "42" gives 42; "4.5" or other non-integer text throws
     * NumberFormatException to the caller.
     */
    public int getIntParam(Uri uri, String key) {
        String value = uri.getQueryParameter(key);
        Logger.info("CpaWebModel", key + ":" + value);
        int intValue = 0;
        if (TextUtils.isEmpty(value)) {
            intValue = 0;

        } else {
            intValue = Integer.valueOf(value);
        }
        return intValue;
    }

    /**
     * Empty gives 0.0 and "2.50" gives 2.5; unparsable text throws NumberFormatException.
     */
    private double getDoubleParam(Uri uri, String key) {
        String value = uri.getQueryParameter(key);
        Logger.info("CpaWebModel", key + ":" + value);
        double doubleValue = 0.00;
        if (TextUtils.isEmpty(value)) {
            doubleValue = 0.00;

        } else {
            doubleValue = Double.valueOf(value);
        }
        return doubleValue;
    }
}
