/*
 * Declares the pair of interfaces through which a news details screen and its presenter call each
 * other. The view side takes progress, coin, list, guide and collect-icon updates. The presenter
 * side takes lifecycle calls, an ad click, progress, coin and data requests.
 */
package com.ym.orchard.page.home.contract

import android.content.Context

import com.renlabex.cms.ad.upload.model.NewsEntity

class NewsDetailsContract {

    interface View {
        fun setVisibleProgress(status: Int)

        fun updateProgress(progress: Int)

        fun addCoins()

        fun addCoinsSuc(num: Int)

        fun setShareAddCoinsTips(isShow: Int)

        fun updateNewsList(result: MutableList<NewsEntity>, isRefresh: Boolean)

        fun setGuideText(data: NewsEntity?)

        fun setCollectIcon(status: Int)
    }

    interface Presenter {
        fun subscribe(url: String?)

        fun unsubscribe()

        fun clickBottomAd(context: Context)

        fun addProgress(progress: Int)

        fun addCoins(url: String)

        fun getNewsData(type: Int)
    }
}
