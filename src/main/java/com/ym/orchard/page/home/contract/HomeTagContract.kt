/*
 * Defines a tag page's view and presenter for category novel lists and collect actions. Category
 * results reach the view as separate horizontal and vertical lists together with the isRefresh
 * flag the request carried.
 */
package com.ym.orchard.page.home.contract

import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity

class HomeTagContract {

    interface View {

        fun getCategoryDataSuc(horList: List<NovelEntity>, verList: List<NovelEntity>, isRefresh: Boolean)
        fun getCategoryDataFail()

        fun getCollectDataSuc(result: NovelCollectEntity?)
        fun getCollectDataFail()
    }

    interface Presenter {

        /**
         * Paging values are nullable strings rather than numbers, and isRefresh is passed through
         * to the matching view callback.
         */
        fun requestCategoryData(channel: String?, page: String?, num: String?, isRefresh: Boolean)
        fun requestCategoryDataV1(pin : Int?)
        fun requestCollectData(novelIds: String?)
    }
}
