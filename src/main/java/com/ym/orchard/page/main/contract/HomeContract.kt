/*
 * Declares the two sides of the home screen's presenter and view pair: the requests the presenter
 * starts for coin status, tabs, awards, ads, the news feed and doubled awards, and the callbacks
 * through which their results, failures and refresh state reach the view.
 */
package com.ym.orchard.page.main.contract

import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.net.model.DateCoins
import com.renlabex.cms.net.model.HomeNavigationTabEntity

class HomeContract {
    interface Presenter {
        fun getDateCoins()
        fun getTab()
        fun award()
        fun getDateCoinAds()
        fun getNewsData(isRefresh: Boolean)
        fun doublingAward(sessionId: String)
    }

    interface View {
        fun setNavigation(result: List<HomeNavigationTabEntity?>)
        /**
         * mRefresh echoes the isRefresh flag that HomePresenter.getNewsData received, so the view
         * can tell a refresh from a further page.
         */
        fun updateNewsList(dataList: MutableList<NewsEntity>, mRefresh: Boolean)
        fun onDateCoinsSuc(result: CoinEntity)
        fun onDateCoinsFail(msg: String, s: String)
        fun updateCoins()
        /**
         * HomePresenter passes null whenever no ad could be loaded, so implementations must accept
         * a missing entry.
         */
        fun showDialogDateCoin(data: NewsEntity?)
        fun setRefreshEnabled(isRefresh: Boolean)
        fun isRefreshEnabled():Boolean
        fun setRefreshing(isRefresh: Boolean)
        fun onDateDoubleCoinsSuc(result: CoinEntity?)
        fun onDateDoubleCoinsFail()
        fun setDateCoinsView(entity: DateCoins?)
    }

}
