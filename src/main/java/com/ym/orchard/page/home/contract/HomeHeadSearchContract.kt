/*
 * Declares the head-search exchange: the presenter takes an optional page, and the view receives a
 * hot-search entity or a failure.
 */
package com.ym.orchard.page.home.contract

import com.renlabex.cms.net.model.data.NovelSearchHotEntity

class HomeHeadSearchContract {

    interface View {

        fun getHeadSearchSuc(result: NovelSearchHotEntity)
        fun getHeadSearchFail()
    }

    interface Presenter {

        fun requestHeadSearchData(page: Int?)
    }
}
