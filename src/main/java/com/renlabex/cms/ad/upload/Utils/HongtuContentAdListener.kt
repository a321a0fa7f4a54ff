/*
 * Adds each completed NativeInfo, with the current time in milliseconds, to
 * AdDataSupport.mDetailCacheHongtu; a failure is ignored.
 */
package com.renlabex.cms.ad.upload.Utils

import com.obvenix.cbxlib.ad.NativeAdListener
import com.obvenix.cbxlib.ad.NativeInfo
import com.renlabex.cms.net.model.AdCacheEntity

//红土内容页广告
class HongtuContentAdListener : NativeAdListener {

    override fun onAdcomplete(nativeInfo: NativeInfo) {
        AdDataSupport.mDetailCacheHongtu?.add(AdCacheEntity(nativeInfo,System.currentTimeMillis()))
    }

    override fun onAdFail(s: String) {

    }

}
