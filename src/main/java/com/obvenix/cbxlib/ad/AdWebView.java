/*
 * WebView that shows one ad, with JavaScript enabled at construction. It holds the Ad and optional
 * banner and splash listeners, and each finger lift on the view reports a click to whichever
 * listeners are set.
 */
package com.obvenix.cbxlib.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 展示一条广告的WebView；被点击时通知横幅或开屏的监听
 */
@SuppressLint("SetJavaScriptEnabled")
public class AdWebView extends WebView {
    Ad ad;
    private AbstractBannerADListener bannerListener;
    private SplashADListener splashAdListener;

    public AdWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }

    public void setBannerListener(AbstractBannerADListener listener) {
        this.bannerListener = listener;
    }

    public void setSplashAdListener(SplashADListener listener) {
        this.splashAdListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (bannerListener != null) {
                bannerListener.onADClicked();
            }
            if (splashAdListener != null) {
                splashAdListener.onADClicked();
            }
        }
        // The event still reaches WebView's own handler, so the page gets the tap as usual. A lift
        // that ends a scroll is also reported as a click.
        return super.onTouchEvent(event);
    }
}
