/*
 * Extends ScrollWebView so a listener that implements the inner OnScrollChangeListener also hears
 * key presses, alongside the scroll, top and end calls it already gets.
 */
package com.ym.orchard.utils.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * The reader's ScrollWebView: its listener also hears the keys pressed on it.
 */
public class ShowNovelWebview extends ScrollWebView {

    public ShowNovelWebview(Context context) {
        super(context);
    }

    public ShowNovelWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowNovelWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A listener of only the base interface hears no keys.
        if (mListener instanceof OnScrollChangeListener) {
            ((OnScrollChangeListener) mListener).onNovelKeyDown(keyCode, event);
        }
        // The WebView still handles the key, and its return value is kept.
        return super.onKeyDown(keyCode, event);
    }

    public interface OnScrollChangeListener extends ScrollWebView.OnScrollChangeListener {
        void onNovelKeyDown(int keyCode, KeyEvent event);
    }
}
