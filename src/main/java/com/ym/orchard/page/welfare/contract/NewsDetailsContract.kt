/*
 * Declares the View and Presenter for a news details screen that handles ads, a news list, reading
 * progress and coin awards. The Presenter is not given its Context and View through a constructor.
 * It receives them, with a nullable url, title, tabid and images, through setData. subscribe(url)
 * and unsubscribe form a pair.
 */
package com.ym.orchard.page.welfare.contract

import android.content.Context

import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.model.CoinEntity

class NewsDetailsContract {

    interface View {
        fun updataAdsSuc(result: List<NewsEntity>)

        fun updataDialogAds(type: Int, coinsEntity: CoinEntity?, result: NewsEntity?)

        fun updataAdsFail()

        fun updateNewsList(result: List<NewsEntity>, isRefresh: Boolean)

        fun setVisibleProgress(status: Int)

        fun updateProgress(progress: Int)

        fun addCoins()

        fun addCoinsSuc(num: Int)

        fun setShareAddCoinsTips(isShow: Int)
    }

    interface Presenter {
        fun setData(
            context: Context,
            mView: View,
            url: String?,
            title: String?,
            tabid: String?,
            images: String?
        )

        fun unsubscribe()

        fun getAds()

        fun getNewsData(status: Int)

        fun addCoins(url: String)

        fun addProgress(progress: Int)

        fun subscribe(url: String)

        fun addAdAward(entity: NewsEntity?)
    }

}
