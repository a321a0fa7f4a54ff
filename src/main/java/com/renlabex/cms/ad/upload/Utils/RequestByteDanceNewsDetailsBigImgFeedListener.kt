/*
 * Caches every ad from a feed load in AdDataSupport.mNewsDetailsBigByteDanceCacheFeed with a
 * millisecond timestamp, logging each title, then notifies the optional AdCallback.
 */
package com.renlabex.cms.ad.upload.Utils

import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.renlabex.cms.net.model.AdCacheEntity

class RequestByteDanceNewsDetailsBigImgFeedListener(private val callback: AdCallback<Any>?) : TTAdNative.FeedAdListener {
    override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
        Log.d("kkkkk","穿山甲大图---------")
        if(ads != null) {
            for(ad in ads) {
                Log.d("kkkkk","穿山甲大图:${ad.title}")
                AdDataSupport.mNewsDetailsBigByteDanceCacheFeed?.add(AdCacheEntity(ad,System.currentTimeMillis()))
            }
        }
        // The same 0 and "1" are sent on error, so the callback says only that the request ended;
        // the caller must check the shared list for ads.
        callback?.onResult(0,"1")
    }

    override fun onError(code: Int, message: String?) {
        callback?.onResult(0,"1")
    }
}
