/*
 * Pairs a news-history view with a presenter whose status-driven fetch reports through
 * updateNewsList, where the list may be null.
 */
package com.ym.orchard.page.home.contract

import com.renlabex.cms.ad.upload.model.NewsEntity

class HistoryInformationContact {

    interface View {

        fun updateNewsList(result: List<NewsEntity>?, isRefresh: Boolean)
    }

    interface Presenter {

        fun getNewsData(status: Int)
    }
}
