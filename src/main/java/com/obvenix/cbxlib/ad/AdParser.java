/*
 * Turns one encrypted ad response into an Ad. The input's string form is decrypted with DesUtils
 * and parsed as JSON. The top-level code and msg, and the fields of a nested ad object, are copied
 * into the Ad, and each optional array is appended element by element to the list the Ad already
 * holds. Any failure is swallowed, so the caller always gets an Ad filled up to the step that
 * failed.
 */
package com.obvenix.cbxlib.ad;

import com.obvenix.cbxlib.ad.util.AdLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/*** 解析广告自定义JSON的解析器 ** */
public final class AdParser extends AbstractParser<Ad> {
    @Override
    public final Object parse(Object object2) {
        Ad ad = new Ad();
        try {
            // The input's toString() is taken as the cipher text. A null or undecryptable input
            // lands in the catch and returns an Ad with default fields.
            String desStr = DesUtils.decryptDes(object2.toString());
            AdLogger.log("AdParser", desStr);
            JSONObject jsonObject = new JSONObject(desStr);
            ad.code = getInt(jsonObject, IntentKeys.CODE);
            ad.msg = getString(jsonObject, IntentKeys.MSG);
            // getJSONObject throws when the ad key is absent. That skips every later field, though
            // code and msg are already set. For example, a response with only code and msg yields
            // an Ad with those two values and empty lists.
            JSONObject adJson = jsonObject.getJSONObject(IntentKeys.AD);
            ad.clickUrl = getString(adJson, IntentKeys.CLICK_URL);
            // Each optional array is guarded with has(). A key that is present but not an array
            // makes getJSONArray throw, which ends the parse at that point and leaves the later
            // fields unset.
            if (adJson.has(IntentKeys.APP_ACTIVE_FINISH_URLS)) {
                JSONArray jsonArray = adJson.getJSONArray(IntentKeys.APP_ACTIVE_FINISH_URLS);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    ad.appActiveFinishUrls.add(jsonArray.getString(i));
                }

            }
            if (adJson.has(IntentKeys.DOWNLOAD_FINISH_URLS)) {
                JSONArray jsonArray = adJson.getJSONArray(IntentKeys.DOWNLOAD_FINISH_URLS);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    ad.downloadFinishUrls.add(jsonArray.getString(i));
                }

            }

            if (adJson.has(IntentKeys.INSTALL_START_URLS)) {
                JSONArray jsonArray = adJson.getJSONArray(IntentKeys.INSTALL_START_URLS);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    ad.installStartUrls.add(jsonArray.getString(i));
                }

            }

            if (adJson.has(IntentKeys.DEEP_LINK_URLS)) {
                JSONArray jsonArray = adJson.getJSONArray(IntentKeys.DEEP_LINK_URLS);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    ad.deepLinkUrls.add(jsonArray.getString(i));
                }

            }
            // These scalars are read through the inherited getInt, getString and getBoolean
            // helpers with no has() guard, so a missing key is handled however those helpers
            // handle it.
            ad.reportType = getInt(adJson, IntentKeys.REPORT_TYPE);
            ad.adType = getInt(adJson, IntentKeys.AD_TYPE);
            ad.html = getBoolean(adJson, IntentKeys.IS_HTML);
            ad.showType = getString(adJson, IntentKeys.SHOW_TYPE);
            ad.htmlSnippet = getString(adJson, IntentKeys.HTML_SNIPPET);
            ad.title = getString(adJson, IntentKeys.TITLE);
            ad.iconUrl = getString(adJson, IntentKeys.ICON_URL);
            ad.packageName = getString(adJson, IntentKeys.PACKAGE_NAME);
            if (adJson.has(IntentKeys.DOWNLOAD_START_URLS)) {
                JSONArray jsonArray = adJson.getJSONArray(IntentKeys.DOWNLOAD_START_URLS);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    ad.downloadStartUrls.add(jsonArray.getString(i));
                }

            }

            // Written only when the key is present, so appName otherwise stays null, and
            // AdWebViewClient then falls back to the title.
            if (adJson.has(IntentKeys.APP_NAME)) {
                ad.appName = getString(adJson, IntentKeys.APP_NAME);
            }

            if (adJson.has(IntentKeys.CLICK_FOLLOW_SUFFIX)) {
                ad.clickFollowSuffix = getString(adJson, IntentKeys.CLICK_FOLLOW_SUFFIX);
            }
            if (adJson.has(IntentKeys.DEEP_LINK)) {
                ad.deepLink = getString(adJson, IntentKeys.DEEP_LINK);
            }
            if (adJson.has(IntentKeys.SHOW_URLS)) {
                JSONArray jsonArray = adJson.getJSONArray(IntentKeys.SHOW_URLS);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    ad.showUrls.add(jsonArray.getString(i));
                }

            }
            if (adJson.has(IntentKeys.INSTALL_FINISH_URLS)) {
                JSONArray jsonArray = adJson.getJSONArray(IntentKeys.INSTALL_FINISH_URLS);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    ad.installFinishUrls.add(jsonArray.getString(i));
                }

            }

            if (adJson.has(IntentKeys.CLICK_URLS)) {
                JSONArray jsonArray = adJson.getJSONArray(IntentKeys.CLICK_URLS);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    ad.clickUrls.add(jsonArray.getString(i));
                }

            }
            if (adJson.has(IntentKeys.AD_ID)) {
                ad.adId = getString(adJson, IntentKeys.AD_ID);
            }
            // forceOpen keeps its default of false when the key is absent.
            if (adJson.has(IntentKeys.FORCE_OPEN)) {
                ad.forceOpen = getBoolean(adJson, IntentKeys.FORCE_OPEN);
            }
            if (adJson.has(IntentKeys.EXPOSE_URLS)) {
                JSONArray jsonArray = adJson.getJSONArray(IntentKeys.EXPOSE_URLS);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    ad.exposeUrls.add(jsonArray.getString(i));
                }
            }
            if (adJson.has(IntentKeys.EXTRA_URLS)) {
                JSONArray jsonArray = adJson.getJSONArray(IntentKeys.EXTRA_URLS);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    ad.extraUrls.add(jsonArray.getString(i));
                }
            }
        } catch (Throwable e) {
        }
        // Logged whether or not parsing succeeded, so a default-filled Ad in the log points to a
        // failed decrypt or parse.
        AdLogger.log("AdParser", "" + ad.toString());
        // Returned as Object, as the parse(Object) override declares.
        return ad;
    }
}
