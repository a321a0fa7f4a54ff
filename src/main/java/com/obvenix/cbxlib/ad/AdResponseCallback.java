/*
 * Parser for native ad replies. parse decrypts the raw text with DES, reads the top-level code and
 * the nested "ad" object, and copies each field into a new NativeInfo, including lists of tracking
 * URLs for each ad event. Errors are logged and swallowed, so callers always get a NativeInfo,
 * possibly only partly filled.
 */
package com.obvenix.cbxlib.ad;

import com.obvenix.cbxlib.ad.util.AdLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/*** 原生广告应答解析：解密后的JSON填入 NativeInfo ** */
final class AdResponseCallback extends AbstractParser<NativeInfo> {
    @Override
    public final Object parse(Object response) {
        NativeInfo info = new NativeInfo();
        try {
            // A null response throws on toString; the catch below absorbs that too, leaving an
            // empty NativeInfo.
            JSONObject json = new JSONObject(DesUtils.decryptDes(response.toString()));
            info.setCode(getString(json, IntentKeys.CODE));
            // getJSONObject throws when "ad" is missing, so in that case only the code has been
            // set.
            JSONObject ad = json.getJSONObject(IntentKeys.AD);
            info.setAdId(getString(ad, IntentKeys.AD_ID));
            info.setAdType(getInt(ad, IntentKeys.AD_TYPE));
            info.setTitle(getString(ad, IntentKeys.TITLE));
            info.setAdInfo(getString(ad, "adInfo"));
            info.setIocImg(getString(ad, "iocImg"));
            info.setMainImg(getString(ad, "mainImg"));
            info.setImgs(getList(ad, "imgs"));
            info.setClickURL(getString(ad, IntentKeys.CLICK_URL));
            info.setDeepLink(getString(ad, IntentKeys.DEEP_LINK));
            info.setDownloadURL(getString(ad, "downloadURL"));
            info.setW(getInt(ad, "w"));
            info.setH(getInt(ad, "h"));
            info.setShowType(getString(ad, IntentKeys.SHOW_TYPE));
            info.setHtml(getBoolean(ad, IntentKeys.IS_HTML));
            info.setHtmlSnippet(getString(ad, IntentKeys.HTML_SNIPPET));
            info.setAppName(getString(ad, IntentKeys.APP_NAME));
            info.setPackageName(getString(ad, IntentKeys.PACKAGE_NAME));
            info.setShowFollowURL(getList(ad, IntentKeys.SHOW_URLS));
            info.setClickFollowURL(getList(ad, IntentKeys.CLICK_URLS));
            info.setDeepLinkFollowUrl(getList(ad, IntentKeys.DEEP_LINK_URLS));
            info.setDownloadStartFollowURL(getList(ad, IntentKeys.DOWNLOAD_START_URLS));
            info.setDownloadFinishFollowURL(getList(ad, IntentKeys.DOWNLOAD_FINISH_URLS));
            info.setInstallStartFollowURL(getList(ad, IntentKeys.INSTALL_START_URLS));
            info.setInstallFinishFollowURL(getList(ad, IntentKeys.INSTALL_FINISH_URLS));
            info.setAppActiveFinishFollowUrl(getList(ad, IntentKeys.APP_ACTIVE_FINISH_URLS));
        } catch (Throwable e) {
            AdLogger.log("AdResponseCallback", e.toString());
        }
        return info;
    }

    private static List<String> getList(JSONObject json, String key) {
        List<String> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        // A missing or non-array key yields an empty list, never null; e.g. ["a",1] gives the
        // strings "a" and "1".
        for (int i = 0; array != null && i < array.length(); ++i) {
            list.add(array.optString(i));
        }
        return list;
    }
}
