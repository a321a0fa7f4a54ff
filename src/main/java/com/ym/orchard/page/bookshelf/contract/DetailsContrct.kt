/*
 * Declares the view and presenter pair for a novel details screen. Requests cover collect
 * deletion, a paged catalog and recommended novels by channel. The catalog takes Int num and page,
 * unlike the string paging elsewhere, and the banner request takes no slot id. The view has a
 * success and a failure callback for catalog, recommendations, banner and deletion.
 */
package com.ym.orchard.page.bookshelf.contract

import com.renlabex.cms.net.model.data.NovelCatalogEntity
import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity

class DetailsContrct {

  interface View {

    fun getCollectDeleteDataSuc(result: NovelCollectEntity?)
    fun getCollectDeleteDataFail()

    fun getCatalogDataSuc(result: NovelCatalogEntity?)
    fun getCatalogDataFail()

    fun updataCatalogDataRecommendSuc(result: List<NovelEntity>?)
    fun updataCatalogDataRecommendFail()

    fun setHomeBannerSuc(result: List<NovelEntity>?)
    fun setHomeBannerFail()
  }

  interface Presenter {
    fun requestCollectDeleteData(novelIds: String?)
    fun requestCatalogData(bookId: String?, num: Int?, page: Int?)
    fun requestCategoryRecommendData(channel: String?, page: String?, num: String?)
    fun getBanner()
  }
}
