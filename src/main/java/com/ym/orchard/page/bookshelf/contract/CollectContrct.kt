/*
 * Declares the view and presenter pair for the collection screen. The presenter starts loads for
 * the collection list, a banner, a gift box, collect deletion, reading history and navigation
 * tabs. The view has success and failure callbacks for the first four, a history setter with a
 * matching hide call, and a tab update. No request returns a value, so results reach the view only
 * through these callbacks.
 */
package com.ym.orchard.page.bookshelf.contract

import com.renlabex.cms.net.model.HomeNavigationTabEntity
import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity

class CollectContrct {
  interface View {
    fun getCollectDataSuc(result: List<NovelEntity>?)
    fun getCollectDataFail()
    fun getCollectBannerSuc(result: List<NovelEntity>?)
    fun getCollectBannerFail()
    fun getCollectDeleteDataSuc(result: NovelCollectEntity?)
    fun getCollectDeleteDataFail()
    fun updateCollectGiftBoxSuc(result: List<NovelEntity>?)
    fun updateCollectGiftBoxFail()
    fun setHistroryView(result: NovelEntity)
    fun setHistoryViewGone()
    fun updateNavigationData(result: List<HomeNavigationTabEntity>)
  }

  interface Presenter {
    fun requestCollectData()
    fun requestCollectBanner(slotId: String?)
    fun requestCollectDeleteData(novelIds: String?)
    fun requestCollectGiftBox(slotId: String?)
    fun getHistory()
    fun getTab()
  }
}
