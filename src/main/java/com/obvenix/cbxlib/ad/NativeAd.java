/*
 * Requests a native ad for one placement id, keeps the parsed NativeInfo and acts on it when the
 * host reports a show or a click. The call order is setADId and setNativeAdListener, then obtain.
 * The server reply comes back through onResult or onError, which store the ad and tell the
 * listener. After a load, requestShow fires the show trackers. requestClick fires the click
 * trackers, then opens a deep link, starts an APK download with a stored download record, or opens
 * the click URL in ADActivity. Both response methods act only on events whose what is 256, the
 * code of the ad request; tracker requests use 261.
 */
package com.obvenix.cbxlib.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvenix.cbxlib.ad.net.HttpClient;
import com.obvenix.cbxlib.ad.net.ResponseEvent;
import com.obvenix.cbxlib.ad.util.ActivityResolver;
import com.obvenix.cbxlib.ad.util.DownloadRecord;
import com.obvenix.cbxlib.ad.util.DownloadRecordStore;

import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class NativeAd implements ResponseEvent.ResponseListener {

    /**
     * Replaced by every ad response, whether successful or not. requestShow and requestClick do
     * nothing while it is null.
     */
    private NativeInfo nativeAdData;
    private Context mContext;
    private NativeAdListener mHNativeListener;
    private String mAdId;

    /**
     * AdManager2 is initialised with the given context, but only the application context is kept.
     * Every startActivity below therefore adds FLAG_ACTIVITY_NEW_TASK.
     */
    public NativeAd(Context context) {
        AdManager2.getInstance().init(context);
        mContext = context.getApplicationContext();
    }

    public NativeAd setADId(String adId) {
        this.mAdId = adId;
        return this;
    }

    public NativeAd setNativeAdListener(NativeAdListener listener) {
        this.mHNativeListener = listener;
        return this;
    }

    /**
     * An empty or null id returns silently, without calling the listener. Device info is put into
     * the JSON before its length check, and fewer than 12 characters ends the call with onAdFail.
     * Any exception while building or posting becomes onAdFail with "obtain ad error".
     */
    public void obtain() {
        if (TextUtils.isEmpty(mAdId)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(AdKeys.EXTRA_ID, mAdId);
            jsonObject.put(AdKeys.EXTRA_DEVICE_INFO, DeviceInfo.info);
            if (DeviceInfo.info.length() < 12) {
                if (mHNativeListener != null) {
                    mHNativeListener.onAdFail("device info error");
                }
                return;
            }
            // The JSON text goes through DesUtils.encryptDes and is posted as a UTF-8 entity.
            // AdResponseCallback handles the reply, and this object receives the result.
            String info = DesUtils.encryptDes(jsonObject.toString());
            HttpClient.post("https://api.adserver.example/edai/a2", new StringEntity(info, "utf-8"), new AdResponseCallback(), this);
        } catch (Exception e) {
            if (mHNativeListener != null) {
                mHNativeListener.onAdFail("obtain ad error");
            }
        }
    }


    /**
     * Does nothing before an ad is loaded. Click trackers go first, one GET for each non-empty
     * URL, and an empty click URL then ends the call. Any exception, from parsing the URL or from
     * starting an activity, is swallowed, so the listener never hears of a failed click.
     */
    public void requestClick() {

        try {
            if (nativeAdData == null) {
                return;
            }
            if (nativeAdData != null && nativeAdData.getClickFollowURL() != null && !nativeAdData.getClickFollowURL().isEmpty()) {
                for (int i = 0; i < nativeAdData.getClickFollowURL().size(); i++) {
                    String url = nativeAdData.getClickFollowURL().get(i);
                    if (!TextUtils.isEmpty(url)) {
                        HttpClient.get(url, 261, new TrackCallback(), this);
                    }
                }
            }
            String downloadURL = nativeAdData.getClickURL();
            if (TextUtils.isEmpty(downloadURL)) {
                return;
            }
            Uri uri = Uri.parse(downloadURL);
            String scheme = uri.getScheme().toLowerCase();
            // The deep link is tried before anything else, and only when some activity can handle
            // it. In that case its trackers are sent and the method returns without using the
            // click URL.
            if (!TextUtils.isEmpty(nativeAdData.getDeepLink())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(nativeAdData.getDeepLink()));
                if (ActivityResolver.canResolve(mContext, intent)) {
                    sendTrack(nativeAdData.getDeepLinkFollowUrl());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    return;
                }
            }
            // Schemes other than http and https get no action beyond the click trackers.
            if (scheme.equals("http") || scheme.equals("https")) {
                // Downloads when the lower-cased path ends in .apk, or when adType is 2 whatever
                // the path. For example, /files/Game.APK becomes /files/game.apk and matches. The
                // record is saved first, then DownloadService is started with action "b" and a
                // bundle holding the URL and package name.
                if (uri.getPath().toLowerCase().endsWith(".apk") || nativeAdData.getAdType() == 2) {
                    insertDownloadRecord(mContext, nativeAdData, downloadURL);
                    AdUtils.showToast(mContext, "软件正在下载");
                    Bundle appInfo = new Bundle();
                    appInfo.putString(AdKeys.EXTRA_URL, downloadURL);
                    appInfo.putString(AdKeys.EXTRA_PKG, nativeAdData.getPackageName());
                    DownloadService.actionDownloadService(mContext, "b", appInfo);
                } else if (!TextUtils.isEmpty(nativeAdData.getClickURL()) || nativeAdData.getAdType() == 1) {
                    Intent intent = new Intent(mContext, ADActivity.class);
                    intent.putExtra("url", nativeAdData.getClickURL());
                    if (!TextUtils.isEmpty(nativeAdData.getPackageName())) {
                        insertDownloadRecord(mContext, nativeAdData, downloadURL);
                        intent.putExtra(AdKeys.EXTRA_PKG, nativeAdData.getPackageName());
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadURL));
                    if (ActivityResolver.canResolve(mContext, intent)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else {
                        intent = new Intent(mContext, ADActivity.class);
                        intent.putExtra("url", downloadURL);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends one GET for each non-empty show tracker URL. Nothing guards against repeats, so each
     * call reports again.
     */
    public void requestShow() {

        if (nativeAdData != null && nativeAdData.getShowFollowURL() != null && !nativeAdData.getShowFollowURL().isEmpty()) {
            for (int i = 0; i < nativeAdData.getShowFollowURL().size(); i++) {
                String url = nativeAdData.getShowFollowURL().get(i);
                if (!TextUtils.isEmpty(url)) {
                    HttpClient.get(url, 261, new TrackCallback(), this);
                }
            }
        }
    }

    /**
     * Builds and saves the DownloadRecord for one download: the URL, the package name when
     * present, and each tracker list flattened by AdUtils.joinList. The app name falls back to the
     * title when appName is empty. Status starts at 0, and the record is saved under the package
     * name. Failures are swallowed.
     */
    private void insertDownloadRecord(Context mContext, NativeInfo ad, String downloadURL) {
        try {
            DownloadRecord downloadRecord = new DownloadRecord();
            downloadRecord.downloadUrl = downloadURL;
            if (!TextUtils.isEmpty(ad.getPackageName())) {
                downloadRecord.packageName = ad.getPackageName();
            }
            downloadRecord.downloadedTrackUrls = AdUtils.joinList(ad.getDownloadFinishFollowURL());
            downloadRecord.openTrackUrls = AdUtils.joinList(ad.getInstallFinishFollowURL());
            downloadRecord.activatedTrackUrls = AdUtils.joinList(ad.getAppActiveFinishFollowUrl());
            downloadRecord.status = 0;
            if (TextUtils.isEmpty(ad.getAppName())) {
                downloadRecord.appName = ad.getTitle();
            } else {
                downloadRecord.appName = ad.getAppName();
            }
            downloadRecord.setHostPackage(mContext.getPackageName());
            downloadRecord.deviceId = DeviceInfo.getDeviceId();
            downloadRecord.installStartTrackUrls = AdUtils.joinList(ad.getInstallStartFollowURL());
            downloadRecord.downloadStartTrackUrls = AdUtils.joinList(ad.getDownloadStartFollowURL());
            DownloadRecordStore.save(mContext, downloadRecord, ad.getPackageName());
        } catch (Exception e) {
        }
    }

    /**
     * Sends the deep-link trackers with no response listener. An exception inside the loop is only
     * printed.
     */
    private void sendTrack(List<String> urls) {

        try {
            for (String url : urls) {
                HttpClient.get(url, 261, new TrackCallback(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The NativeInfo is stored before its code is checked. A reply with code "204" therefore
     * replaces the previous ad and reports "No ads:204". Only the exact string "200" counts as
     * success. Data of the wrong type throws and is reported as "data exception".
     */
    @Override
    public void onResult(Object data) {

        ResponseEvent responseEvent = (ResponseEvent) data;
        if (responseEvent.what == 256) {
            try {
                nativeAdData = (NativeInfo) responseEvent.data;
                if (!"200".equals(nativeAdData.getCode())) {
                    if (mHNativeListener != null) {
                        mHNativeListener.onAdFail("No ads:" + nativeAdData.getCode());
                    }
                } else {
                    if (mHNativeListener != null) {
                        mHNativeListener.onAdcomplete(nativeAdData);
                    }
                }
            } catch (Throwable e) {
                if (mHNativeListener != null) {
                    mHNativeListener.onAdFail("data exception");
                }
            }
        }
    }

    /**
     * A failed ad request becomes onAdFail("request failed"), and nativeAdData keeps its previous
     * value.
     */
    @Override
    public void onError(Object errorEntity) {

        ResponseEvent responseEvent = (ResponseEvent) errorEntity;
        if (responseEvent.what == 256) {
            if (mHNativeListener != null) {
                mHNativeListener.onAdFail("request failed");
            }
        }
    }

}
