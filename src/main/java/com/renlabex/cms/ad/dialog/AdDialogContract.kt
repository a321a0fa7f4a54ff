/*
 * Groups the ad-dialog presenter with three single-method view callbacks; AdDialogPresenter
 * implements Presenter and hands each request's result, possibly null, to whichever AdsView,
 * CoinsView or CoinsDoubleView the caller passed in.
 */
package com.renlabex.cms.ad.dialog

import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.model.CoinEntity

class AdDialogContract {

    interface Presenter{
        /**加载广告数据*/
        fun getAds(slotId: String, mView: AdsView?)

        /**加金币*/
        fun addAdAward(url: String, entity: NewsEntity?, type:Long, sessionId:String, view : CoinsView?)

        /**金币翻倍*/
        fun doublingAward(sessionId: String, view : CoinsDoubleView?)
    }

    interface AdsView {
        fun updataDialogAds(result: NewsEntity?)
    }

    interface CoinsView{
        fun addCoins(result: CoinEntity?,entity: NewsEntity?)
    }
    interface CoinsDoubleView{
        fun addDoubleCoins(result: CoinEntity?)
    }
}
