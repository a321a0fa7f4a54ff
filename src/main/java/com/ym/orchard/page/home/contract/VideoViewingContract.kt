/*
 * Defines a video-viewing page's contract covering news loading by status, coin rewards, ad
 * fetching and ad awards. The view receives lists, coin counts, dialog ads, progress values and an
 * integer flag for the share-coins tip. Coin and award requests take a URL.
 */
package com.ym.orchard.page.home.contract

import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.model.CoinEntity

class VideoViewingContract {

    interface View {

        fun updateNewsList(result: List<NewsEntity>, isRefresh: Boolean)
        fun addCoinsSuc(num: Int)
        fun addCoins()
        fun updataAdsSuc(result: List<NewsEntity>)
        fun updataAdsFail()
        fun updataDialogAds(type: Int, coinsEntity: CoinEntity?, result: NewsEntity?)
        fun setVisibleProgress(status: Int)
        fun updateProgress(progress : Int)
        fun setShareAddCoinsTips(isShow : Int)
    }

    interface Presenter {

        fun getNewsData(status: Int)
        fun addCoins(url: String)
        fun getAds()
        fun addAdAward(url: String,entity: NewsEntity?)
    }
}
