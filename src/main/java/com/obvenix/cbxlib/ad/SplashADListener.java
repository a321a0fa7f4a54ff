/*
 * Splash ad outcome: no ad with a reason, shown, or clicked.
 */
package com.obvenix.cbxlib.ad;

/**
 * 开屏广告回调
 */
public interface SplashADListener {

    void onNoAD(String msg);

    void onADPresent();

    void onADClicked();
}
