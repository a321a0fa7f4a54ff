/*
 * Declares the view and presenter pair for the category screen. The presenter issues category,
 * banner and collect-delete requests, and the view exposes a success and a failure callback for
 * each kind of result. The category success carries two lists, and CategoryPersenter passes the
 * same list as both.
 */
package com.ym.orchard.page.bookshelf.contract

import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity

class CategoryContract {
  interface View {
    fun getCategoryDataSuc(horList: List<NovelEntity>, verList: List<NovelEntity>, isRefresh: Boolean)
    fun getCategoryDataFail()
    fun setHomeBannerSuc(result: List<NovelEntity>?)
    fun setHomeBannerFail()
    fun getCollectDeleteDataSuc(result: NovelCollectEntity?)
    fun getCollectDeleteDataFail()
    fun getCollectBannerSuc(result: List<NovelEntity>?)
    fun getCollectBannerFail()
  }

  interface Presenter {
    fun requestCategoryData(channel: String?, page: String?, num: String?, isRefresh: Boolean)
    fun requestBanner(slotId: String)
    fun requestCollectDeleteData(novelIds: String?)
  }
}
