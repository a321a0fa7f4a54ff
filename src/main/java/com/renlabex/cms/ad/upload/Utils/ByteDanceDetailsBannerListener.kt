/*
 * Passes the first native ad of a load to an optional AdCallback, sending status 0 in every case,
 * including a null or empty list or an SDK error.
 */
package com.renlabex.cms.ad.upload.Utils

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeAd

class ByteDanceDetailsBannerListener constructor(private val callback: AdCallback<TTNativeAd>?): TTAdNative.NativeAdListener {

    override fun onNativeAdLoad(ads: List<TTNativeAd>?) {
        if (ads == null || ads.isEmpty()) {
            // Status stays 0 here, so callers can tell failure only by the null ad.
            callback?.onResult(0,null)
            return
        }
        callback?.onResult(0,ads!![0])
    }

    override fun onError(code: Int, message: String?) {
        callback?.onResult(0,null)
    }


}
