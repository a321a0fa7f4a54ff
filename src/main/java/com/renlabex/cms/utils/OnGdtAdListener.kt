/*
 * Callbacks that report native express ad load results, clicks and exposures.
 */
package com.renlabex.cms.utils

import com.qq.e.ads.nativ.NativeExpressADView

interface OnGdtAdListener {
    fun onAdClick()
    fun onAdExposure()
    fun onSuc(data: List<NativeExpressADView>?)
    fun onError()
}
