package com.ym.orchard.utils.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView with JavaScript and DOM storage on that reports its scrolling: every scroll, and
 * reaching the top or the end of the page.
 */
public class ScrollWebView extends WebView {

    /**
     * Protected so a subclass can check the listener's type.
     */
    protected OnScrollChangeListener mListener;
    /**
     * The stay time, in seconds, that the task of the loaded page asks for.
     */
    private int mDelay;

    public ScrollWebView(Context context) {
        super(context);
        initView();
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    public void setDelay(int delay) {
        mDelay = delay;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener == null) return;
        mListener.onScrollChanged(l, t, oldl, oldt);
        // At the top only onPageTop is heard, never onPageEnd.
        if (t == 0) {
            mListener.onPageTop(l, t, oldl, oldt);
        } else if (getContentHeight() * getScale() - (getHeight() + t) < 1) {
            mListener.onPageEnd(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
