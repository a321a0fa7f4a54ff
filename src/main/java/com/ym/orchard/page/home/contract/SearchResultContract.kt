/*
 * Defines a search-result page whose request carries channel, tag, paging and keyword filters. The
 * view gets both matched and recommended lists, either possibly null, plus the refresh flag. It
 * also gets collect outcomes.
 */
package com.ym.orchard.page.home.contract

import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity

class SearchResultContract {

    interface View {

        fun getDataSuc(result: List<NovelEntity>?, remmendResult: List<NovelEntity>?, isRefresh: Boolean)
        fun getDataFail()

        fun getCollectDeleteDataSuc(result: NovelCollectEntity?)
        fun getCollectDeleteDataFail()
    }

    interface Presenter {

        fun requestData(channel: String?, tag: String?, page: String?, num: String?, keyword: String?, isRefresh: Boolean)
        fun requestCollectDeleteData(novelIds: String?)
    }
}
