/*
 * Defines how the home screen's view and presenter exchange novel lists, banner entries, reward
 * counts and collection results. The presenter declares five requests. The view declares four
 * success and failure callback pairs. intentActivity has no matching view callback.
 */
package com.ym.orchard.page.home.contract

import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity

class HomeContentContract {

    interface View {
        /**
         * Either list may be null, and the view must handle the horizontal and vertical lists
         * independently.
         */
        fun setHomeNovelData(hor: List<NovelEntity>?, ver: List<NovelEntity>?)
        fun getHomeDataFail()
        fun getHomeBannerSuc(result: List<NovelEntity>?)
        fun getHomeBannerFail()

        fun callbackRewardsNumSuc(result: String)
        fun callbackRewardsNumFail()

        fun getCollectDeleteDataSuc(result: NovelCollectEntity?)
        fun getCollectDeleteDataFail()

    }

    interface Presenter {
        fun requestHomeData()
        fun requestHomeBanner(slotId : String)
        fun requestCollectDeleteData(novelIds: String?)
        fun intentActivity()
        fun getRewardsNum()

    }
}
