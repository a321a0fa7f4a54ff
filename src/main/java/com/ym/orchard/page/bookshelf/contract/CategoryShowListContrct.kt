/*
 * Declares the view and presenter pair for a filtered novel list. requestData pages by channel,
 * tag and keyword and passes isRefresh back to getDataSuc unchanged. Collect deletion has its own
 * request and callbacks.
 */
package com.ym.orchard.page.bookshelf.contract

import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelEntity

class CategoryShowListContrct {
  interface View {
    fun getDataSuc(result: List<NovelEntity>?, isRefresh: Boolean)
    fun getDataFail()
    fun getCollectDeleteDataSuc(result: NovelCollectEntity?)
    fun getCollectDeleteDataFail()
  }

  interface Presenter {
    fun requestCollectDeleteData(novelIds: String?)
    fun requestData(channel: String?, tag: String?, page: String?, num: String?, keyword: String?, isRefresh: Boolean)

  }
}
