/*
 * Timeout handler for a splash request. On message 256 it reports "request timed out" once, then
 * clears the listener, so a repeated 256 does nothing.
 */
package com.obvenix.cbxlib.ad;

import android.os.Handler;
import android.os.Message;

/**
 * <p>Title: SplashHandler</p>
 * <p>Description: 开屏广告请求超时(256)的处理</p>
 */
final class SplashHandler extends Handler {
    final SplashAD splashAD;

    SplashHandler(SplashAD splashAD) {
        this.splashAD = splashAD;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 256 && splashAD.splashAdListener != null) {
            splashAD.splashAdListener.onNoAD("请求超时");
            splashAD.splashAdListener = null;
        }
    }
}
