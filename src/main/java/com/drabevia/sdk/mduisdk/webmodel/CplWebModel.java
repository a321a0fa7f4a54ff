/*
 * Builds the signed entry URL for the CPL web page and sends CPL reports to the ad server, using
 * ids held by the AdManager singleton and the device id. AdManager.isTest chooses the test or live
 * host for each URL. buildWebUrl and postMonitor sign part of their parameter string with an MD5
 * of that text plus the stored sign key. postCplEvent hands an unsigned map to
 * HttpUtils.sendStats. Server replies only reach the logging callbacks PosUninstallCallback and
 * PosCallback.
 */
package com.drabevia.sdk.mduisdk.webmodel;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.drabevia.sdk.mduisdk.AdKeys;
import com.drabevia.sdk.mduisdk.AdManager;
import com.drabevia.sdk.mduisdk.share.DeviceUtils;
import com.drabevia.sdk.mduisdk.share.HttpUtils;
import com.drabevia.sdk.mduisdk.share.Logger;
import com.drabevia.sdk.mduisdk.share.Md5Utils;

import java.util.HashMap;
import java.util.Map;

public class CplWebModel {
    private Activity activity;

    public CplWebModel(Activity activity) {
        this.activity = activity;
    }

    /**
     * A non-empty "url" extra is returned as is; a null intent, missing extras or an empty or
     * absent extra fall through to the default URL.
     */
    public String buildWebUrl(Intent intent) {
        String url = "";
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                url = extras.getString("url");
            }
        }
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        String urls = "";
        if (AdManager.isTest) {
            urls = "http://test.cplh5.adsdk.example/?";
        } else {
            urls = "http://cplh5.adsdk.example/?";
        }
        String cid = AdManager.getInstance(activity).getValue(
                AdKeys.CID);
        String imei = AdManager.getInstance(activity).getValue(
                AdKeys.CUID);
        String text = AdManager.getInstance(activity).getValue(
                AdKeys.SIGN_KEY);
        StringBuilder params = new StringBuilder();
        params.append("t=2&cid=");
        params.append(cid);
        params.append("&cuid=");
        params.append(imei);
        params.append("&unixt=");
        params.append(System.currentTimeMillis());
        // keycode is the MD5 of exactly the text built so far plus the sign key, e.g.
        // md5("t=2&cid=7&cuid=u1&unixt=1000" + key); later parameters are outside it. Values are
        // appended unencoded, so an & inside one changes the query.
        String keyCode = Md5Utils.md5(params.toString() + text);
        params.append("&keycode=");
        params.append(keyCode);
        params.append("&versionCode=");
        params.append(AdManager.SDK_VERSION);
        params.append("&deviceid=");
        params.append(DeviceUtils.getDeviceId(activity));
        params.append("&osversion=");
        params.append(Build.VERSION.RELEASE);
        params.append("&phonemodel=");
        // Spaces are stripped so the model fits the query, e.g. "Pixel 7" becomes "Pixel7".
        params.append(android.os.Build.MODEL.replaceAll(" ", ""));
        Logger.error("CplWebModel", "urls + params.toString():" + urls
                + params.toString());
        return urls + params.toString();
    }

    public void postMonitor(String adId, int status) {
        String imei = DeviceUtils.getDeviceId(activity);
        String cid = AdManager.getInstance(activity).getValue(
                AdKeys.CID);
        String cuid = AdManager.getInstance(activity).getValue(
                AdKeys.CUID);
        String text = "";
        String urlstr = "";
        if (AdManager.isTest) {
            urlstr = "https://testad.adsdk.example/api/cpl/monitor";
        } else {
            urlstr = "https://ad.adsdk.example/api/cpl/monitor";
        }
        StringBuilder params = new StringBuilder();
        params.append("imei=");
        params.append(imei);
        params.append("&cid=");
        params.append(cid);
        params.append("&adid=");
        params.append(adId);
        params.append("&cuid=");
        params.append(cuid);
        // Only imei, cid, adid and cuid are signed; sdkversion and status follow the signed part,
        // and sign comes last.
        text = params.toString()
                + AdManager.getInstance(activity).getValue(
                AdKeys.SIGN_KEY);
        // the signing key is left out of the log
        Logger.error("CplWebModel", "text:" + params.toString());
        String sign = Md5Utils.md5(text);
        params.append("&sdkversion=");
        params.append(AdManager.SDK_VERSION);
        params.append("&status=");
        params.append(status);
        String content = params.toString() + "&sign=" + sign;
        Logger.info("CplWebModel", "params:" + content);
        Logger.info("CplWebModel", "url:"
                + urlstr);
        // The body is sent as form text; PosUninstallCallback only logs the reply.
        HttpUtils.postRequest(urlstr, content, new PosUninstallCallback(this));
    }

    public void postCplEvent(String type, String pkg, String adid, String urladd) {
        String imei = DeviceUtils.getDeviceId(activity);
        String cid = AdManager.getInstance(activity).getValue(
                AdKeys.CID);
        // This request carries no signature.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("cid", cid);
        params.put("imei", imei);
        params.put("package", pkg);
        params.put("adid", adid);
        params.put("url_activity", urladd);
        Logger.verbose("CplWebModel", "map:" + params);
        HttpUtils
                .sendStats(params, activity, new PosCallback(this));
    }

    public void chooseImage() {
        Intent i = new Intent(
                Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream.
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // request code the activity checks for the picked image
        activity.startActivityForResult(
                Intent.createChooser(i, "Choose"),
                36865);

    }
}
