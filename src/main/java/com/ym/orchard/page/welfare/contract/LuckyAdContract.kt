/*
 * Declares the View and Presenter interfaces of a lucky-draw screen. The View shows an ad, tips, a
 * timer, progress over a PrizeDrawList, a turntable, and coin, card and box dialogs. The Presenter
 * loads ads and info, runs a stepped draw whose coins and limit are Strings like showBoxDialog's,
 * and gets and sets an animation flag.
 */
package com.ym.orchard.page.welfare.contract

import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.model.PrizeDrawEntity
import com.renlabex.cms.net.model.PrizeDrawList

class LuckyAdContract {

    interface View {
        fun setAdView(data : NewsEntity?,slotId: String)

        fun setTipsView(
            left: Int,
            right: Int
        )

        fun setTimer(second : Long)

        fun setProgressView(num: Int, data:List<PrizeDrawList>)

        fun setAutoView(auto: Int)

        fun showDialogCoins(coins: Int, coinMultiple: Int, cancel: Boolean,dialogInfo: PrizeDrawEntity?)

        fun startTurntable(prizeDrawIndex : Int)

        fun showDialogCard(coinMultiple : Int,dialogInfo: PrizeDrawEntity?)

        fun showBoxDialog(coins : String,limit: String)
    }

    interface Presenter {
        fun showDialog()

        fun prizewinning()

        fun getAds(slotId: String)

        fun getInfo()

        fun stepPrizeDraw(stepPrizeDrawId: String,coins:String,limit:String)

        fun getIsAnim() : Boolean

        fun setIsAniming(isAnim : Boolean)
    }
}
