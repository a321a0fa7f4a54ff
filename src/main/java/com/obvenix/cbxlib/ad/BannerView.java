/*
 * Shows web-page banner ads in a FrameLayout whose ViewSwitcher is sized from the ad size, the
 * screen density and the screen width. Attaching to a window marks the banner on-screen, queues
 * message 256 on the handler after requestInterval seconds and posts a JSON request with the app
 * id and device id, answered through onResult or onError. A 200 response is handed to the handler
 * as message 261 carrying the Ad, while other results notify the listener and reschedule. When an
 * AdWebView finishes loading, onLoadAdFinish puts it on screen with a random switch animation and
 * sends its show-tracking GETs. pause, destroy and setRefresh with -1 or 0 stop refreshing by
 * setting requestInterval to -1 and removing queued 256 messages.
 */
package com.obvenix.cbxlib.ad;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import com.obvenix.cbxlib.ad.anim.SwitchAnimation;
import com.obvenix.cbxlib.ad.anim.SwitchAnimationFactory;
import com.obvenix.cbxlib.ad.net.HttpClient;
import com.obvenix.cbxlib.ad.net.ResponseEvent;
import com.obvenix.cbxlib.ad.net.ResponseEvent.ResponseListener;
import com.obvenix.cbxlib.ad.util.AdLogger;

public class BannerView extends FrameLayout implements ResponseListener {

    /**
     * onLoadAdFinish reads frontWebView while the switcher is empty and backWebView after that, so
     * the matching field must be set before the load callback fires.
     */
    protected AdWebView backWebView, frontWebView;
    /**
     * -1 means no size was given, and initAdView replaces it with AdSize.getFixAdBanner(). Size 0
     * lets viewWidth and viewHeight override the computed pixels, and size 12 is never clamped to
     * the screen width.
     */
    protected int adSize;
    /**
     * The context is held weakly. onResult reports no ad and stops once it has been cleared, and
     * destroy clears it itself.
     */
    WeakReference<Context> contextWeakReference;
    protected AbstractBannerADListener adListener;
    protected ViewSwitcher viewSwitcher;

    /**
     * Refresh period in seconds, where -1 means refresh is off. The default of 30 is replaced by
     * the config value "time" when it reads as an Integer.
     */
    int requestInterval = 30;
    /**
     * True only between onAttachedToWindow and onDetachedFromWindow, and sendADRequest refuses to
     * request while it is false. volatile makes each write visible to any thread that reads it.
     */
    private volatile boolean isOnScreen = false;

    private String appid;

    private boolean status;
    /**
     * lastAnimeType holds the last animation id chosen. Starting at 1, it cannot match the ids 66
     * to 70, so the first load always sets animations.
     */
    private int animeType, lastAnimeType;

    /**
     * Pixel sizes from the five-argument constructor. They are used only when adSize is 0, and
     * each only when positive.
     */
    private int viewWidth, viewHeight;
    private int Delay_2Mins = 2 * 60;

    AdWebViewClient adWebClient;
    /**
     * Each constructor creates this handler before initAdView. Refresh message 256 and loaded-ad
     * message 261 are queued on it.
     */
    Handler mHandler = null;
    /**
     * Self reference that the inner AdEventListener uses to call onLoadAdFinish.
     */
    BannerView adbanner;

    /**
     * 构造函数，参数为Activity。
     *
     * @param activity *
     */
    public BannerView(Context activity, int size, String appid) {
        super(activity);
        this.appid = appid;
        this.adSize = size;
        mHandler = new BannerHandler(this);
        adbanner = this;
        initAdView(activity);
    }

    /**
     * Like the three-argument constructor, but it also records a pixel width and height that
     * initAdView applies only for size 0.
     */
    public BannerView(Context activity, int size, String appid, int width, int height) {
        super(activity);
        this.appid = appid;
        this.adSize = size;
        mHandler = new BannerHandler(this);
        adbanner = this;
        viewWidth = width;
        viewHeight = height;
        initAdView(activity);
    }

    /**
     * xml中的定义的BannerView控件会用到这个构造函数 可以方便 addView操作。
     *
     * @param activity
     * @param attrs
     */
    public BannerView(Context activity, AttributeSet attrs) {
        super(activity, attrs);
        adSize = -1;
        // Size and app id come from attributes in the app's own package namespace. A missing
        // adSize stays -1, and a missing appid makes the replace call in initAdView throw.
        adSize = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/"
                + activity.getPackageName(), "adSize", -1);
        appid = attrs.getAttributeValue("http://schemas.android.com/apk/res/"
                + activity.getPackageName(), "appid");


        mHandler = new BannerHandler(this);
        adbanner = this;
        initAdView(activity);
    }

    /**
     * With no size given, adSize -1 lets initAdView choose the fixed banner size.
     */
    public BannerView(Context activity, String appid) {
        super(activity);
        this.appid = appid;
        adSize = -1;
        mHandler = new BannerHandler(this);
        adbanner = this;
        initAdView(activity);
    }


    public void setADListener(AbstractBannerADListener adListener) {
        this.adListener = adListener;
    }

    private void initAdView(Context activity) {
        this.contextWeakReference = new WeakReference<>(activity);
        this.setAnimationCacheEnabled(true);
        // 设置刷新频率
        try {
            // Any failure, such as a missing or non-Integer value, keeps the current interval.
            requestInterval = (Integer) AdConfig2.getConfigValue("time");
        } catch (Exception ex) {
        }
        isOnScreen = false;

        this.setFocusable(true);
        this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        this.setClickable(true);
        animeType = 1;
        lastAnimeType = 1;

        // Spaces are stripped before the id is sent in requests. A null appid throws here.
        appid = appid.replace(" ", "");

        AdManager2.getInstance().init(activity);

        // The web client reports load completion and clicks to AdEventListener, which forwards
        // them to this banner.
        adWebClient = new AdWebViewClient(contextWeakReference.get());
        adWebClient.listener = new AdEventListener();

        if(adSize==-1){
            adSize = AdSize.getFixAdBanner();
        }

        viewSwitcher = new ViewSwitcher(this.contextWeakReference.get());

        float density = this.contextWeakReference.get().getResources().getDisplayMetrics().density;

        //因现有的size单位为dp，故乘以密度，防止低分辨率手机广告显示不全。

        int fixadWidth = (int) (AdSize.getAdWidth(adSize) * density);
        // Sizes are in dp, so they are multiplied by density and truncated. For example, 320 dp at
        // density 1.5 gives 480 px.
        int fixadHeight = (int) (AdSize.getAdHeight(adSize) * density);
        if(adSize ==0 ){
            if(viewWidth > 0){
                fixadWidth = viewWidth;
            }
            if(viewHeight > 0){
                fixadHeight = viewHeight;
            }
        }
        int layoutWidth;
        // Widths at or above the screen width are clamped to it, so a 750 px banner on a 720 px
        // screen becomes 720 px wide. Size 12 keeps its full width, and the height is never
        // clamped.
        if (adSize!=12 && fixadWidth >= DeviceInfo.screenWidth) {
            layoutWidth = DeviceInfo.screenWidth;
        } else {
            layoutWidth = fixadWidth;
        }

        // The switcher is centered and clipped, so content larger than it is cut rather than
        // shifted.
        FrameLayout.LayoutParams adLayout = new FrameLayout.LayoutParams(
                layoutWidth, fixadHeight, Gravity.CENTER | Gravity.CLIP_VERTICAL | Gravity.CLIP_HORIZONTAL);
        viewSwitcher.setLayoutParams(adLayout);
        this.addView(viewSwitcher);
    }


    /**
     * These three overrides only log focus and visibility changes. They change neither isOnScreen
     * nor the refresh schedule.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AdLogger.log("onWindowFocusChanged ", hasFocus + " hasWindowFocus");
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        AdLogger.log("onVisibilityChanged ", visibility + " visibility");
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        AdLogger.log("onWindowVisibilityChanged " , visibility + " visibility");
    }

    final void sendADRequest() {
        // Both conditions must hold. A detached banner or one set to INVISIBLE or GONE gets onNoAD
        // and no network call.
        if (!isOnScreen || this.getVisibility() != View.VISIBLE) {
            AdLogger.log("AdBanner", "This AdBanner is invisible");
            if (adListener != null) {
                adListener.onNoAD("This AdBanner is invisible");
            }
            return;
        }

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(AdKeys.APP_ID, appid);
            jsonObject.put(AdKeys.DEVICE_ID, DeviceInfo.deviceId);
            // Device ids shorter than 12 characters are rejected after the JSON is built but
            // before anything is sent.
            if (DeviceInfo.deviceId.length() < 12) {
                if (adListener != null) {
                    adListener.onNoAD("参数错误1");
                }
                return;
            }
            AdLogger.log("fetchedVideoAd", jsonObject.toString());

            String adjsonObject = jsonObject.toString();

            // The JSON text goes through DesUtils.encryptDes and is posted as a UTF-8 string
            // entity.
            adjsonObject = DesUtils.encryptDes(adjsonObject);

            StringEntity entity = new StringEntity(adjsonObject, "utf-8");

            // This banner is the listener, and onResult casts the event data to Ad, so the
            // response must be parsed into an Ad.
            HttpClient.post("http://api.adhost.example/ad/request", entity, new AdParser(), this);

        } catch (Exception ex) {
            if (adListener != null) {
                adListener.onNoAD("参数错误2");
            }
        }
    }


    private void onLoadAdFinish() {
        generateSwitchAnime();
        try {
            // The child count decides the path. 0 adds and shows the front view, 1 adds the back
            // view and displays it, and 2 only switches to the back view. Each path calls
            // onADReceiv and tracks that view's showUrls.
            switch (viewSwitcher.getChildCount()) {
                case 0:
                    viewSwitcher.addView(frontWebView);
                    if (adListener != null) {
                        adListener.onADReceiv();
                    }
                    showTrack(frontWebView.ad.showUrls);
                    break;
                case 1:
                    // Clearing the outgoing view's client stops it reporting loads and clicks
                    // while the back view takes over.
                    frontWebView.setWebViewClient(null);
                    viewSwitcher.addView(backWebView);
                    viewSwitcher.setDisplayedChild(viewSwitcher.indexOfChild(backWebView));
                    if (adListener != null) {
                        adListener.onADReceiv();
                    }
                    showTrack(backWebView.ad.showUrls);
                    break;
                case 2:
                    frontWebView.setWebViewClient(null);
                    viewSwitcher.setDisplayedChild(viewSwitcher
                            .indexOfChild(backWebView));
                    if (adListener != null) {
                        adListener.onADReceiv();
                    }
                    showTrack(backWebView.ad.showUrls);
                    break;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Sends one GET per URL tagged 261. onResult and onError act only on what 256, so these
     * results are ignored here. An exception stops the remaining URLs.
     */
    private void showTrack(ArrayList<String> urls) {
        try {
            for (String url : urls) {
                HttpClient.get(url, 261, new TrackCallback(), this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 生成切换动画
    private void generateSwitchAnime() {
        // Math.random() lies in [0, 1), and times 5 it truncates to 0 to 4, giving ids 66 to 70. A
        // repeat of the last id keeps the current animations.
        int animeId = (int) (Math.random() * 5.0) + 66;
        if (lastAnimeType == animeId) {
            return;
        }
        lastAnimeType = animeId;
        SwitchAnimation switchAnimation = SwitchAnimationFactory.create(animeId);
        viewSwitcher.setInAnimation(switchAnimation.getInAnimation(adSize));
        Animation outAnimation = switchAnimation.getOutAnimation(adSize);
        // The listener on the out animation ignores every animation event.
        outAnimation.setAnimationListener(new NoOpAnimationListener());
        viewSwitcher.setOutAnimation(outAnimation);
    }

    @Override
    protected void onAttachedToWindow() {
        // The flag is set before requesting so sendADRequest's check passes. setRefresh queues the
        // next 256 message, and a first request goes out at once unless refresh is off.
        isOnScreen = true;
        setRefresh(requestInterval);
        if (requestInterval != -1) {
            sendADRequest();
        }
        super.onAttachedToWindow();
    }


    @Override
    public int getVisibility() {
        return super.getVisibility();
    }

    /**
     * Removing queued 256 messages ends the refresh cycle while detached. Queued 261 messages are
     * kept.
     */
    @Override
    protected void onDetachedFromWindow() {
        isOnScreen = false;
        mHandler.removeMessages(256);
        super.onDetachedFromWindow();
    }

    /**
     * After pause, requestInterval stays -1, so a later attach sends no request until setRefresh
     * gets a value other than -1 or 0.
     */
    public void pause() {
        try {
            requestInterval = -1;
            mHandler.removeMessages(256);
        } catch (Exception ex) {
        }
    }

    /**
     * Besides stopping refresh, this drops queued loaded-ad messages and the listener, empties the
     * switcher and clears the context. Later results then stop at the context check in onResult.
     * Exceptions are swallowed.
     */
    public void destroy() {
        try {
            requestInterval = -1;
            mHandler.removeMessages(256);
            mHandler.removeMessages(261);
            if (adListener != null) {
                adListener = null;
            }
            viewSwitcher.removeAllViews();
            frontWebView = null;
            backWebView = null;
            contextWeakReference.clear();
        } catch (Exception ex) {
        }
    }

    /**
     * 0 and -1 both turn refresh off. Any other value replaces a queued 256 message with one due
     * after time seconds, so 30 gives 30000 ms and only one such message stays queued.
     */
    public void setRefresh(int time) {
        if (time == -1 || time == 0) {
            this.requestInterval = -1;
            mHandler.removeMessages(256);
        } else {
            this.requestInterval = time;
            mHandler.removeMessages(256);
            mHandler.sendEmptyMessageDelayed(256,
                    this.requestInterval * 1000);
        }
    }


    /**
     * Same loop as showTrack, but each GET is tagged 260.
     */
    private void sendShowTrack(ArrayList<String> urls) {
        try {
            for (String url : urls) {
                HttpClient.get(url, 260, new TrackCallback(), this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResult(Object event) {
        //check context
        if (contextWeakReference.get() == null) {
            if (adListener != null)
                adListener.onNoAD("context == null");
            return;
        }

        ResponseEvent responseEvent = (ResponseEvent) event;
        // Only ad responses (what 256) are handled. A 200 Ad is passed to mHandler as message 261
        // so it is processed on the handler's thread. Other codes report ad.msg and reschedule
        // after the current interval.
        if (responseEvent.what == 256) {
            Ad ad = (Ad) responseEvent.data;
            //网络请求成功，服务端正常返回
            if (ad.code == 200) {
                Message m = Message.obtain();
                m.what = 261;
                m.obj = ad;
                mHandler.sendMessage(m);
            } else {
                if (adListener != null) {
                    adListener.onNoAD(ad.msg);
                }
                setRefresh(requestInterval);
            }
        }
    }

    @Override
    public void onError(Object event) {
        ResponseEvent responseEvent = (ResponseEvent) event;
        // A failed ad request reports the error text and reschedules with the current interval, so
        // refresh stays off if it was -1.
        if (responseEvent.what == 256) {
            if (adListener != null)
                adListener.onNoAD(responseEvent.error.msg);
            setRefresh(requestInterval);
            AdLogger.log("onError", responseEvent.error.msg);
        }
    }

    /**
     * Bridges the web client's LoadCallback to this banner. A finished load switches the displayed
     * view, and clicks reach the listener if one is set.
     */
    private final class AdEventListener implements LoadCallback {
        @Override
        public final void onLoadFinished() {
            adbanner.onLoadAdFinish();
        }

        @Override
        public final void onAdClicked() {
            if (adListener != null) {
                adListener.onADClicked();
            }
        }
    }

    /**
     * Answers page dialogs without waiting for the user. An alert shows a native dialog but is
     * confirmed at once, while confirm and prompt are logged and confirmed.
     */
    final class JsChromeClient extends WebChromeClient {
        @Override
        public final boolean onJsAlert(WebView view, String url, String message,
                                       final JsResult result) {
            new AlertDialog.Builder(BannerView.this.contextWeakReference.get())
                    .setMessage(message)
                    .setPositiveButton("确定", new BannerDialogClickListener(this))
                    .create().show();
            result.confirm();
            return true;
        }

        @Override
        public final boolean onJsConfirm(WebView view, String url,
                                         String message, JsResult result) {
            Log.e("onJsConfirm", "onJsConfirm:" + message);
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
        }

        @Override
        public final void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(String origin,
                                                             GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // invoke with false and false denies location access and does not retain the choice
            // for the origin.
            callback.invoke(origin, false, false);
        }
    }

    /**
     * An empty listener set on the out animation; it reacts to no event.
     */
    private final class NoOpAnimationListener implements Animation.AnimationListener {
        @Override
        public final void onAnimationEnd(Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }
    }
}
