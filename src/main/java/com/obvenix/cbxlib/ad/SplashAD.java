/*
 * Fetches one splash ad for an app id as soon as it is constructed, renders the returned HTML in
 * an AdWebView and attaches it to the host ViewGroup once the page has loaded. Requests are
 * rate-limited through AdManager2.initTimestamp and paired with a delayed Handler message 256,
 * which a successful reply removes. Replies arrive in onResult and onError. The web view client
 * reports the page load through WebViewCallback, which calls onLoadAdFinish to swap the view in
 * and announce it. The chrome client sends the impression trackers once progress reaches 99.
 */
package com.obvenix.cbxlib.ad;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obvenix.cbxlib.ad.net.HttpClient;
import com.obvenix.cbxlib.ad.net.ResponseEvent;
import com.obvenix.cbxlib.ad.util.AdLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SplashAD implements ResponseEvent.ResponseListener {

    /**
     * Created only on a successful reply while a listener is set. onLoadAdFinish adds it to
     * viewGroup.
     */
    protected AdWebView frontWebView;
    /**
     * Each request that is sent posts message 256 here with a delay. cancelTimeoutCheck and
     * onLoadAdFinish remove message 1.
     */
    Handler mHandler = new SplashHandler(this);
    /**
     * A weak reference, so this object does not keep the host context alive.
     */
    private WeakReference<Context> contextWeakReference;
    /**
     * Always this object. WebViewCallback reaches onLoadAdFinish through it.
     */
    private SplashAD fullScreenAd;
    private ViewGroup viewGroup;
    private String appid;
    /**
     * Request wait in milliseconds. Values under 3000 are raised to 3000 when the message is
     * posted.
     */
    long fetchDelay;
    private int adSize;
    SplashADListener splashAdListener;
    private AdWebViewClient adWebClient;
    /**
     * Set once the impression trackers fire, so later progress updates do not send them again.
     */
    private boolean sended;

    /**
     * The last ad with code 200, set even when no listener is registered.
     */
    private Ad adEntity;

    /**
     * @param delay 请求超时时间,最少3s
     */
    public SplashAD(Context ctx, ViewGroup viewGroup, String appid, SplashADListener splashADListener, long delay) {
        // Construction sends the ad request at once, so the listener and container must be given
        // here.
        contextWeakReference = new WeakReference<>(ctx);
        this.viewGroup = viewGroup;
        this.appid = appid;
        this.fullScreenAd = this;
        this.splashAdListener = splashADListener;
        this.adSize = -1;
        this.fetchDelay = delay;
        initAdView();
    }

    private void initAdView() {

        AdManager2.getInstance().init(contextWeakReference.get());
        // The constructor always sets -1, so this always takes AdSize.getFixSplash.
        if (adSize == -1) {
            adSize = AdSize.getFixSplash();
        }
        adWebClient = new AdWebViewClient(contextWeakReference.get());
        adWebClient.listener = new WebViewCallback();
        loadFullScreenAd();
        // Cleared for this load after the request is issued.
        sended = false;
    }

    public void loadFullScreenAd() {
        try {
            // Rejects a request within 8000 ms of the last one, in either direction. For example,
            // a call 5000 ms after the previous request gets onNoAD. The timestamp is static on
            // AdManager2, so the limit covers all SplashAD objects.
            if (Math.abs(AdManager2.initTimestamp - System.currentTimeMillis()) < 8000L) {
                if (splashAdListener != null) {
                    splashAdListener.onNoAD("请求频繁");
                }
                return;
            }
            // Stamped before the device check, so a request stopped for short device info still
            // opens an 8000 ms window.
            AdManager2.initTimestamp = System.currentTimeMillis();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(AdKeys.EXTRA_ID, appid);
            jsonObject.put(AdKeys.EXTRA_DEVICE_INFO, DeviceInfo.info);
            if (DeviceInfo.info.length() < 12) {
                if (splashAdListener != null) {
                    splashAdListener.onNoAD("参数异常");
                }
                return;
            }
            String adParam = DesUtils.encryptDes(jsonObject.toString());
            HttpClient.post("https://api.adserver.example/edai/a2", new StringEntity(adParam, "utf-8"), new AdParser(), this);
            // For example, a delay of 1500 posts at 3000 ms, and a delay of 5000 posts at 5000 ms.
            if (fetchDelay < 3000) {
                mHandler.sendEmptyMessageDelayed(256, 3000);
            } else {
                mHandler.sendEmptyMessageDelayed(256, fetchDelay);
            }
        } catch (Exception e) {
            if (splashAdListener != null) {
                splashAdListener.onNoAD("AdView Error" + e.getMessage());
                AdLogger.log("AdView Error", e.toString());
            }
        }
    }

    /**
     * Acts only on event 256. Code 200 removes the pending message 256 before the view is built.
     * Any other code resets the rate-limit timestamp to 0, so the next request may go at once, and
     * reports the server message.
     */
    @Override
    public void onResult(Object object) {
        ResponseEvent responseEvent = (ResponseEvent) object;
        if (responseEvent.what == 256) {
            Ad ad = (Ad) responseEvent.data;
            if (ad.code == 200) {
                mHandler.removeMessages(256);
                if (splashAdListener != null) {
                    String htmlSnippet = ad.htmlSnippet;
                    // For report type 12, the snippet becomes the body of a full HTML page with a
                    // fixed, non-zooming viewport and a no-cache header.
                    if (ad.reportType == 12) {
                        htmlSnippet = "<!DOCTYPE html>\n" +
                                "<html id=\"html\">\n" +
                                "<head>\n" +
                                "<meta charset=\"UTF-8\">\n" +
                                "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\" />\n" +
                                "<meta HTTP-EQUIV=\"pragma\" CONTENT=\"no-cache\">\n" +
                                "</head>\n" +
                                "<body>"+htmlSnippet+"</body>\n" +
                                "</html>";
                    }
                    frontWebView = new AdWebView(contextWeakReference.get());
                    frontWebView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                    frontWebView.setAd(ad);
                    frontWebView.setSplashAdListener(splashAdListener);
                    frontWebView.getSettings().setSupportZoom(false);
                    frontWebView.setBackgroundColor(Color.TRANSPARENT);
                    frontWebView.setWebViewClient(adWebClient);
                    frontWebView.setWebChromeClient(new AdChromeClient());
                    adWebClient.setAd(ad);
                    // Loaded with an empty base URL. The view is attached only after the client
                    // calls onLoadFinished.
                    frontWebView.loadDataWithBaseURL("",htmlSnippet, "text/html", "UTF-8", "");
                }
                adEntity = ad;
            } else {
                AdManager2.initTimestamp = 0;
                if (splashAdListener != null) {
                    splashAdListener.onNoAD(ad.msg);
                    // Dropping the listener stops later callbacks from reporting to it again.
                    splashAdListener = null;
                }
            }
        }
    }

    /**
     * Replies come back to this object under code 261, which onResult does not act on.
     */
    private void showTrack(ArrayList<String> showUrls) {
        try {
            for (String s : showUrls) {
                AdLogger.log("showTrack", s);
                HttpClient.get(s, 261, new TrackCallback(), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Object object) {
        ResponseEvent responseEvent = (ResponseEvent) object;
        if (responseEvent.what == 256) {
            if (splashAdListener != null) {
                splashAdListener.onNoAD(responseEvent.error.msg);
                splashAdListener = null;
            }
        }
    }

    /**
     * Replaces anything in the container with the web view, then reports onADPresent. A failure
     * reports onNoAD and drops the listener. HttpClient.release runs in both cases.
     */
    private void onLoadAdFinish() {

        try {
            mHandler.removeMessages(1);
            viewGroup.removeAllViews();
            viewGroup.addView(frontWebView);
            viewGroup.requestFocus();
            if (splashAdListener != null) {
                splashAdListener.onADPresent();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (splashAdListener != null) {
                splashAdListener.onNoAD("异常错误");
                splashAdListener = null;
            }
        } finally {
            HttpClient.release();
        }
    }

    private final class WebViewCallback implements LoadCallback {
        private WebViewCallback() {
        }

        @Override
        public final void onLoadFinished() {
            SplashAD.this.fullScreenAd.onLoadAdFinish();
        }

        @Override
        public final void cancelTimeoutCheck() {
            SplashAD.this.mHandler.removeMessages(1);
        }
    }

    /**
     * Answers page script dialogs and permission prompts itself; only alerts are shown to the
     * user.
     */
    final class AdChromeClient extends WebChromeClient {
        private AdChromeClient() {
        }

        /**
         * 处理Javascript的警告框
         */
        @Override
        public final boolean onJsAlert(WebView view, String url, String message,
                                       JsResult result) {
            // The dialog is shown, but the script result is confirmed at once, so the page does
            // not wait for the button. Returning true marks the alert as handled.
            new AlertDialog.Builder(contextWeakReference.get())
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogClickListener(this))

                    .create()
                    .show();
            result.confirm();

            return true;
        }

        @Override
        public final boolean onJsConfirm(WebView view, String url,
                                         String message, JsResult result) {
            Log.e("onJsConfirm", "onJsConfirm:" + message);
            // Confirmed before the default handling runs.
            result.confirm();
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public final boolean onJsPrompt(WebView view, String url,
                                        String message, String defaultValue, JsPromptResult result) {
            Log.e("onJsPrompt", "onJsPrompt:" + message);
            result.confirm();
            return super.onJsPrompt(view, url, message, message, result);
        }

        @Override
        public final void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            AdLogger.log("onProgressChanged", newProgress + " -----newProgress -");
            // At progress 99 or 100, the loaded ad's showUrls are sent, once per load.
            if (newProgress >= 99) {
                if (!sended) {
                    //曝光
                    showTrack(frontWebView.ad.showUrls);
                    sended = true;
                }
            }
        }

        @Override
        public final void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(String url,
                                                             GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(url, callback);
            // Denies geolocation for the origin and does not retain the decision.
            callback.invoke(url, false, false);
        }
    }
}
