/*
 * Native ad outcome: a filled NativeInfo on success, or a message on failure.
 */
package com.obvenix.cbxlib.ad;

/**
 * 原生广告回调
 */
public interface NativeAdListener {

    void onAdcomplete(NativeInfo nativeInfo);

    void onAdFail(String msg);
}
