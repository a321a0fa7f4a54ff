/*
 * Both clients are installed by every constructor through initView. Each client callback only
 * forwards to the current listener, so events that arrive before setOnWebPageListener are dropped.
 * The full-screen callback is kept between show and hide, so the hide event can pass it on too.
 * The isNext flag blocks fetchHeight only; computeHeight ignores it.
 */
package com.ym.orchard.page.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that reports its page events (title, url, load, error, full-screen video) to an
 * OnWebPageListener and its scrolling to an OnScrollChangedCallback. An article page can be cut to
 * a height (fetchHeight) until it is opened whole (isNext(true), computeHeight).
 */
public class BrowserWebView extends WebView {

    private OnWebPageListener mListener;
    private OnScrollChangedCallback mScrollCallback;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Stays false until isNext(true) is called; while it is true, fetchHeight leaves the height as
     * it is.
     */
    private boolean isNext;

    public BrowserWebView(Context context) {
        super(context);
        initView();
    }

    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BrowserWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        WebSettings settings = getSettings();
        // JavaScript and DOM storage are switched on for every page.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mListener != null) mListener.shouldOverrideUrlLoading(url);
                // Returning false lets the WebView load the url itself; the listener is only told
                // about it.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The url is reported when each load starts, so the listener also sees the urls of
                // later navigations.
                if (mListener != null) mListener.setWebUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mListener != null) mListener.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only the failing url reaches the listener; the error code and description are
                // dropped.
                if (mListener != null) mListener.onPageError(failingUrl);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mListener != null) mListener.setWebTitle(title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The callback is kept because onHideCustomView gets no arguments, yet the
                // listener's hide call expects the callback.
                mCustomViewCallback = callback;
                if (mListener != null) mListener.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                if (mListener != null) mListener.onHideCustomView(mCustomViewCallback);
                // Cleared after use, so a hide event with no show before it passes null.
                mCustomViewCallback = null;
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The offsets are in pixels: l and t are the new horizontal and vertical scroll positions,
        // oldl and oldt the previous ones.
        if (mScrollCallback != null) mScrollCallback.onScroll(l, t, oldl, oldt);
    }

    public void isNext(boolean isNext) {
        this.isNext = isNext;
    }

    public boolean isNext() {
        return isNext;
    }

    /**
     * Cuts the view to height, given in the page's own units (dp), unless the page is open whole.
     */
    public void fetchHeight(float height) {
        // Once the page is open whole, later height reports from the page cannot shrink the view
        // again.
        if (isNext) return;
        // This expects the view to already have layout params, which it gets from being placed in
        // a parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        // The dp value is turned into pixels and cut to an int. Example: 300 at density 2.0 gives
        // 600 px, and 300.7 gives 601 px.
        params.height = (int) (height * getResources().getDisplayMetrics().density);
        setLayoutParams(params);
    }

    /**
     * The view takes the whole page's height again.
     */
    public void computeHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // WRAP_CONTENT lets the view grow to the full height of its content. This happens whatever
        // isNext holds.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);
    }

    public void setOnWebPageListener(OnWebPageListener listener) {
        mListener = listener;
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        mScrollCallback = callback;
    }

    public interface OnWebPageListener {
        void setWebTitle(String title);

        void setWebUrl(String url);

        void shouldOverrideUrlLoading(String url);

        void onPageFinished(String url);

        void onPageError(String url);

        void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);

        void onHideCustomView(WebChromeClient.CustomViewCallback customViewCallback);
    }

    public interface OnScrollChangedCallback {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
