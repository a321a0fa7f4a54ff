/*
 * Puts every ad from a unified native load into AdDataSupport.mNewsDetailsGdtThreeCacheFeed with a
 * millisecond timestamp, logging titles and the list size afterwards.
 */
package com.renlabex.cms.ad.upload.Utils

import android.util.Log
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.comm.util.AdError
import com.renlabex.cms.net.model.AdCacheEntity

class GdtNewsDetailsThreeImgFeedListener : NativeADUnifiedListener {
    override fun onADLoaded(ads: MutableList<NativeUnifiedADData>?) {
        if(ads != null) {
            for(ad in ads) {
                Log.d("dddddd","广点通三图::${ad?.title}")
                // Each load appends to whatever the shared list already holds, and a null list
                // makes this a no-op.
                AdDataSupport.mNewsDetailsGdtThreeCacheFeed?.add(AdCacheEntity(ad,System.currentTimeMillis()))
            }
        }
        Log.d("AdDataSupport","onADLoaded"+ AdDataSupport.mNewsDetailsGdtThreeCacheFeed?.size)
    }

    /**
     * A no-ad result is only logged, with its error message, and the list is left as it was.
     */
    override fun onNoAD(p0: AdError?) {
        Log.d("AdDataSupport","onNoAD"+ p0?.errorMsg)
        Log.d("dddddd","广点通三图:-------------onNoAD:${p0?.errorMsg}")
    }

}
