/*
 * Builds the address of the SDK's web task page, carrying a signed blob of device and account data
 * plus the same identifiers in plain form. Both methods read an optional stored base address,
 * encrypt the joined query string with CryptoUtils.encrypt, URL-encode the result and append it
 * with the token, cid, device id, cuid and SDK version. The context passed in must be an Activity,
 * since DeviceUtils.getDeviceId receives it cast to one.
 */
package com.drabevia.sdk.mduisdk.web;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.drabevia.sdk.mduisdk.AdKeys;
import com.drabevia.sdk.mduisdk.AdManager;
import com.drabevia.sdk.mduisdk.share.CryptoUtils;
import com.drabevia.sdk.mduisdk.share.DeviceUtils;
import com.drabevia.sdk.mduisdk.share.Logger;
import com.drabevia.sdk.mduisdk.share.PrefsUtils;

import java.net.URLEncoder;

public class UrlBuilder{
    /**
     * Static and overwritten whenever a stored cpah5_url is non-empty, so once set it persists for
     * later calls in the process even if the stored value is later cleared.
     */
    public static String baseUrl = "http://h5.tasks.example/#/aso";

    public static String buildSignedUrl(Context context) {
        String url = PrefsUtils.getString2(context, AdKeys.PREFS_NAME, "cpah5_url", "");
        if(!TextUtils.isEmpty(url)){
            baseUrl = url;
        }

        // cid1 and cidMd5 are read with the same CID key; the first goes into the plain cid
        // parameter and the second into the signed string.
        String cid1 = AdManager.getInstance(context).getValue(AdKeys.CID);
        String cidMd5 = AdManager.getInstance(context).getValue(AdKeys.CID);
        String cuid = AdManager.getInstance(context).getValue(AdKeys.CUID);
        StringBuilder builder = new StringBuilder();
        builder.append("cid=");
        builder.append(cidMd5);
        builder.append("&cuid=");
        builder.append(cuid);
        builder.append("&deviceid=");
        // Throws ClassCastException when the context is not an Activity, before any URL is built.
        builder.append(DeviceUtils.getDeviceId((Activity) context));
        builder.append("&osversion=");
        builder.append(android.os.Build.VERSION.RELEASE);
        builder.append("&phonemodel=");
        builder.append(Build.MODEL.replaceAll(" ", ""));
        builder.append("&time=");
        // Millisecond time makes the signed text differ on every call, so two URLs built a moment
        // apart carry different sign values.
        builder.append(System.currentTimeMillis());

        // URL-encoding keeps reserved characters in the encrypted text from splitting the query;
        // the other parameters are appended unencoded.
        String signature = URLEncoder.encode(CryptoUtils.encrypt(builder.toString()));
        String token = PrefsUtils.getString2(context,AdKeys.PREFS_NAME, "token", "");

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(baseUrl);
        urlBuilder.append("&sign=");
        urlBuilder.append(signature);
        urlBuilder.append("&token=");
        urlBuilder.append(token);
        urlBuilder.append("&cid=");
        urlBuilder.append(cid1);
        urlBuilder.append("&imei=");
        urlBuilder.append(DeviceUtils.getDeviceId((Activity) context));
        urlBuilder.append("&cuid=");
        urlBuilder.append(cuid);
        urlBuilder.append("&versionCode=");
        urlBuilder.append(AdManager.SDK_VERSION);
        // 只记录基础地址，不输出签名和 token
        Logger.verbose("devlog","url:"+baseUrl);
        return urlBuilder.toString();
    }


    /**
     * Produces the same URL as buildSignedUrl except that one CID read feeds both the signed
     * string and the plain cid parameter.
     */
    public static String buildSignedUrlSwapped(Context context) {
        String url = PrefsUtils.getString2(context, AdKeys.PREFS_NAME, "cpah5_url", "");
        if(!TextUtils.isEmpty(url)){
            baseUrl = url;
        }

        String cid_md5 = AdManager.getInstance(context).getValue(AdKeys.CID);
        String cuid = AdManager.getInstance(context).getValue(AdKeys.CUID);
        StringBuilder builder = new StringBuilder();
        builder.append("cid=");
        builder.append(cid_md5);
        builder.append("&cuid=");
        builder.append(cuid);
        builder.append("&deviceid=");
        builder.append(DeviceUtils.getDeviceId((Activity) context));
        builder.append("&osversion=");
        builder.append(android.os.Build.VERSION.RELEASE);
        builder.append("&phonemodel=");
        builder.append(Build.MODEL.replaceAll(" ", ""));
        builder.append("&time=");
        builder.append(System.currentTimeMillis());

        String signature = URLEncoder.encode(CryptoUtils.encrypt(builder.toString()));
        String token = PrefsUtils.getString2(context,AdKeys.PREFS_NAME, "token", "");

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(baseUrl);
        urlBuilder.append("&sign=");
        urlBuilder.append(signature);
        urlBuilder.append("&token=");
        urlBuilder.append(token);
        urlBuilder.append("&cid=");
        urlBuilder.append(cid_md5);
        urlBuilder.append("&imei=");
        urlBuilder.append(DeviceUtils.getDeviceId((Activity) context));
        urlBuilder.append("&cuid=");
        urlBuilder.append(cuid);
        urlBuilder.append("&versionCode=");
        urlBuilder.append(AdManager.SDK_VERSION);
        // 只记录基础地址，不输出签名和 token
        Logger.verbose("devlog","url:"+baseUrl);
        return urlBuilder.toString();
    }
}
