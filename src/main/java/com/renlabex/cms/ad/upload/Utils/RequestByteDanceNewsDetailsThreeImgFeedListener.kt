/*
 * Stores each ad from a feed load in AdDataSupport.mNewsDetailsThreeByteDanceCacheFeed with the
 * current time in milliseconds, logging the titles, then calls the optional AdCallback.
 */
package com.renlabex.cms.ad.upload.Utils

import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.renlabex.cms.net.model.AdCacheEntity

class RequestByteDanceNewsDetailsThreeImgFeedListener(private val callback: AdCallback<Any>?) : TTAdNative.FeedAdListener {
    override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
        Log.d("kkkkk","资讯详情页-----穿山甲三图")
        if(ads != null) {
            for(ad in ads) {
                Log.d("kkkkk","资讯详情页-----穿山甲三图:${ad.title}")
                AdDataSupport.mNewsDetailsThreeByteDanceCacheFeed?.add(AdCacheEntity(ad,System.currentTimeMillis()))
            }
        }
        // Both success and error send 0 and "1", so the callback marks completion, not success; a
        // null list adds nothing but still notifies.
        callback?.onResult(0,"1")
    }

    override fun onError(code: Int, message: String?) {
        Log.d("kkkkk","资讯详情页-----穿山甲三图onError:${message}")
        callback?.onResult(0,"1")
    }
}
