/*
 * Requests native express ads from the GDT SDK for four slots, each keyed by its own SdkKey id:
 * date coins, prize draw bottom, prize draw result and sign. Each request method checks that the
 * app id and its slot id are non-empty, stores the caller's listener in a slot field, builds that
 * slot's NativeExpressAD once, and then calls loadAD. SDK callbacks read the slot field when they
 * fire, so they reach whichever listener was stored last. All state lives in this singleton
 * object, so the four slots are shared across the whole process.
 */
package com.renlabex.cms.utils

import android.text.TextUtils
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.Constant.SdkKey

object SdkAdUtils {
    /**
     * Built lazily by the matching request method and kept for the life of the process, so later
     * requests reuse the same SDK object and its listener.
     */
    private var mNativeDateCoinsExpressAD: NativeExpressAD? = null
    private var mNativeLuckyAdBottomExpressAD: NativeExpressAD? = null
    private var mNativeLuckyAdDialogExpressAD: NativeExpressAD? = null
    private var mNativeSignDialogExpressAD: NativeExpressAD? = null
    private var mNativeExpressAD: NativeExpressAD? = null
    /**
     * Last listener passed to each request method; a new request replaces it, so a load still
     * pending for an earlier caller reports to the newer one.
     */
    private var mDateCoinsListener: OnGdtAdListener? = null
    private var mLuckyAdBottomListener: OnGdtAdListener? = null
    private var mLuckyAdDialogListener: OnGdtAdListener? = null
    private var mSignDialogListener: OnGdtAdListener? = null


    /**
     * Loads count ads into the date coins slot; results arrive later through the listener, not as
     * a return value.
     */
    fun requestDateCoinsAd(count: Int, listener: OnGdtAdListener?) {
        // With no app id or slot id the SDK is never touched and onError is called at once, before
        // the listener is stored; a null listener means nothing is reported.
        if (TextUtils.isEmpty(SdkKey.gdt_app_id) || TextUtils.isEmpty(SdkKey.gdt_date_coins)) {
            listener?.onError()
            return
        }
        // The SDK listener is bound only when the object is first built. Its callbacks go to the
        // listener passed on the latest call.
        mDateCoinsListener = listener
        if (mNativeDateCoinsExpressAD == null) {
            mNativeDateCoinsExpressAD = NativeExpressAD(AppliContext.get(), ADSize(-1, -2), SdkKey.gdt_app_id, SdkKey.gdt_date_coins, object : NativeExpressAD.NativeExpressADListener {
                // Passes the SDK's ad view list straight through, which may be null or empty, so
                // callers must check it.
                override fun onADLoaded(p0: MutableList<NativeExpressADView>?) {
                    mDateCoinsListener?.onSuc(p0)
                }

                // Render, close, overlay and leave-app events are not forwarded, so the listener
                // only hears of loads, exposures, clicks and load failures.
                override fun onRenderFail(p0: NativeExpressADView?) {

                }

                override fun onADExposure(p0: NativeExpressADView?) {
                    mDateCoinsListener?.onAdExposure()
                }

                override fun onADClosed(p0: NativeExpressADView?) {

                }

                // No fill and a missing key both end in onError, so the listener cannot tell them
                // apart; the AdError is dropped.
                override fun onNoAD(p0: AdError?) {
                    mDateCoinsListener?.onError()
                }

                override fun onADLeftApplication(p0: NativeExpressADView?) {

                }

                override fun onADClicked(p0: NativeExpressADView?) {
                    mDateCoinsListener?.onAdClick()
                }

                override fun onADOpenOverlay(p0: NativeExpressADView?) {

                }

                override fun onADCloseOverlay(p0: NativeExpressADView?) {

                }

                override fun onRenderSuccess(p0: NativeExpressADView?) {
                }


            })

        }
        // Runs on every call, including the first, so each call asks the SDK for count more ads
        // through the same object.
        mNativeDateCoinsExpressAD?.loadAD(count)
    }

    /**
     * Same flow as requestDateCoinsAd, but keyed by gdt_prize_draw_bottom and using its own cached
     * ad object and listener field.
     */
    fun requestLuckAdBottomAd(count: Int, listener: OnGdtAdListener?) {
        if (TextUtils.isEmpty(SdkKey.gdt_app_id) || TextUtils.isEmpty(SdkKey.gdt_prize_draw_bottom)) {
            listener?.onError()
            return
        }


        mLuckyAdBottomListener = listener
        if (mNativeLuckyAdBottomExpressAD == null) {
            mNativeLuckyAdBottomExpressAD = NativeExpressAD(AppliContext.get(), ADSize(-1, -2), SdkKey.gdt_app_id, SdkKey.gdt_prize_draw_bottom, object : NativeExpressAD.NativeExpressADListener {
                override fun onADLoaded(p0: MutableList<NativeExpressADView>?) {
                    mLuckyAdBottomListener?.onSuc(p0)
                }

                override fun onRenderFail(p0: NativeExpressADView?) {

                }

                override fun onADExposure(p0: NativeExpressADView?) {
                    mLuckyAdBottomListener?.onAdExposure()
                }

                override fun onADClosed(p0: NativeExpressADView?) {

                }

                override fun onNoAD(p0: AdError?) {
                    mLuckyAdBottomListener?.onError()
                }

                override fun onADLeftApplication(p0: NativeExpressADView?) {

                }

                override fun onADClicked(p0: NativeExpressADView?) {
                    mLuckyAdBottomListener?.onAdClick()
                }

                override fun onADOpenOverlay(p0: NativeExpressADView?) {

                }

                override fun onADCloseOverlay(p0: NativeExpressADView?) {
                }

                override fun onRenderSuccess(p0: NativeExpressADView?) {
                }
            })
        }
        mNativeLuckyAdBottomExpressAD?.loadAD(count)
    }

    /**
     * Same flow as requestDateCoinsAd, keyed by gdt_prize_draw_result; it shares no state with
     * requestLuckAdBottomAd, so both can load at once.
     */
    fun requestLuckAdDialogAd(count: Int, listener: OnGdtAdListener?) {
        if (TextUtils.isEmpty(SdkKey.gdt_app_id) || TextUtils.isEmpty(SdkKey.gdt_prize_draw_result)) {
            listener?.onError()
            return
        }

        mLuckyAdDialogListener = listener
        if (mNativeLuckyAdDialogExpressAD == null) {
            mNativeLuckyAdDialogExpressAD = NativeExpressAD(AppliContext.get(), ADSize(-1, -2), SdkKey.gdt_app_id, SdkKey.gdt_prize_draw_result, object : NativeExpressAD.NativeExpressADListener {
                override fun onADLoaded(p0: MutableList<NativeExpressADView>?) {
                    mLuckyAdDialogListener?.onSuc(p0)
                }

                override fun onRenderFail(p0: NativeExpressADView?) {

                }

                override fun onADExposure(p0: NativeExpressADView?) {
                    mLuckyAdDialogListener?.onAdExposure()
                }

                override fun onADClosed(p0: NativeExpressADView?) {

                }

                override fun onNoAD(p0: AdError?) {
                    mLuckyAdDialogListener?.onError()
                }

                override fun onADLeftApplication(p0: NativeExpressADView?) {

                }

                override fun onADClicked(p0: NativeExpressADView?) {
                    mLuckyAdDialogListener?.onAdClick()
                }

                override fun onADOpenOverlay(p0: NativeExpressADView?) {

                }

                override fun onADCloseOverlay(p0: NativeExpressADView?) {
                }

                override fun onRenderSuccess(p0: NativeExpressADView?) {
                }
            })
        }
        mNativeLuckyAdDialogExpressAD?.loadAD(count)
    }

    /**
     * Same flow as requestDateCoinsAd, keyed by gdt_sign, with its own cached ad object and
     * listener.
     */
    fun requestSignDialogAd(count: Int, listener: OnGdtAdListener?) {
        if (TextUtils.isEmpty(SdkKey.gdt_app_id) || TextUtils.isEmpty(SdkKey.gdt_sign)) {
            listener?.onError()
            return
        }

        mSignDialogListener = listener
        // The check above re-reads SdkKey on each call, but the object is only built once, with
        // the ids read on the first call.
        if (mNativeSignDialogExpressAD == null) {
            mNativeSignDialogExpressAD = NativeExpressAD(AppliContext.get(), ADSize(-1, -2), SdkKey.gdt_app_id, SdkKey.gdt_sign, object : NativeExpressAD.NativeExpressADListener {
                override fun onADLoaded(p0: MutableList<NativeExpressADView>?) {
                    mSignDialogListener?.onSuc(p0)
                }

                override fun onRenderFail(p0: NativeExpressADView?) {

                }

                override fun onADExposure(p0: NativeExpressADView?) {
                    mSignDialogListener?.onAdExposure()
                }

                override fun onADClosed(p0: NativeExpressADView?) {

                }

                override fun onNoAD(p0: AdError?) {
                    mSignDialogListener?.onError()
                }

                override fun onADLeftApplication(p0: NativeExpressADView?) {

                }

                override fun onADClicked(p0: NativeExpressADView?) {
                    mSignDialogListener?.onAdClick()
                }

                override fun onADOpenOverlay(p0: NativeExpressADView?) {

                }

                override fun onADCloseOverlay(p0: NativeExpressADView?) {
                }

                override fun onRenderSuccess(p0: NativeExpressADView?) {
                }
            })
        }
        mNativeSignDialogExpressAD?.loadAD(count)
    }

}
