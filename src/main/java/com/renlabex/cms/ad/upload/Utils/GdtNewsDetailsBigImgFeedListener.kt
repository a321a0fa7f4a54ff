/*
 * Stores each ad from a unified native load in AdDataSupport.mNewsDetailsGdtBigCacheFeed, paired
 * with the current time in milliseconds, logging each title and the resulting list size.
 */
package com.renlabex.cms.ad.upload.Utils

import android.util.Log
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import com.renlabex.cms.net.model.AdCacheEntity

class GdtNewsDetailsBigImgFeedListener : NativeADUnifiedListener {
    override fun onADLoaded(ads: MutableList<NativeUnifiedADData>?) {
        Log.d("kkkkk","广点通大图:-------------")
        if(ads != null) {
            for(ad in ads) {
                Log.d("kkkkk","广点通大图:${ad.title}")
                // Ads accumulate across loads, since nothing here clears the list; the add is
                // skipped if the list is null.
                AdDataSupport.mNewsDetailsGdtBigCacheFeed?.add(AdCacheEntity(ad,System.currentTimeMillis()))
            }
        }
        Log.d("AdDataSupport","onADLoaded"+ AdDataSupport.mNewsDetailsGdtBigCacheFeed?.size)
    }

    /**
     * Failure only writes log lines; nothing is added and no caller is notified.
     */
    override fun onNoAD(p0: AdError?) {
        Log.d("AdDataSupport","onNoAD"+ p0?.errorMsg)
        Log.d("kkkkk","广点通大图:==========onNoAD"+ p0?.errorMsg)
    }

}
