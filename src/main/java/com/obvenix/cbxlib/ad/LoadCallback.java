/*
 * Every method has an empty default, so an event a caller does not need is simply ignored.
 */
package com.obvenix.cbxlib.ad;

/**
 * 广告页加载回调（AdWebViewClient.listener）；实现者只覆写所需的方法
 */
interface LoadCallback {

    default void onLoadStarted() {
    }

    default void onLoadFinished() {
    }

    default void onAdClicked() {
    }

    default void cancelTimeoutCheck() {
    }
}
