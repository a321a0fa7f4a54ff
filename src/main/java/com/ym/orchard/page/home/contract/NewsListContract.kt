/*
 * Defines the contract for a news list. The presenter loads pages by status, fetches dialog ads
 * for a coin entity and records ad awards. The view exposes its current list, count and refresh
 * state so the presenter can inspect them. Both sides declare subscribe and unsubscribe.
 */
package com.ym.orchard.page.home.contract

import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.model.CoinEntity

class NewsListContract {
    interface View {
        fun subscribe()
        fun unsubscribe()
        fun updateNewsList(dataList: List<NewsEntity>, mRefresh: Boolean)
        /**
         * Returns a mutable list, so the caller works on a list it can change rather than a
         * read-only view of it.
         */
        fun getList(): MutableList<NewsEntity>
        /**
         * The view receives a position, a refresh flag and a count for the update.
         */
        fun updateView(position: Int, mRefresh : Boolean, counts : Int)
        fun setDataStatus(status : Int)
        fun updataDialogAds(type: Int, coinsEntity: CoinEntity?, result: NewsEntity?)
        fun setRefreshing(isRefresh: Boolean)
        fun isRefreshEnabled(): Boolean
        fun setRefreshEnabled(isRefresh: Boolean)
        fun getNewsCount(): Int
    }

    interface Presenter {
        fun getNewsData(status: Int)
        fun subscribe()
        fun unsubscribe()
        fun getDialogAds(coinsEntity: CoinEntity?)
        fun addAdAward(entity: NewsEntity?)
    }
}
