/*
 * Declares the reading-history pair: load, delete by book id, and add by book and chapter. The
 * view has callbacks only for load and delete.
 */
package com.ym.orchard.page.bookshelf.contract

import com.renlabex.cms.net.model.data.NovelEntity

class HistoryContract {
  interface View {
    fun getHistoryDataSuc(result: List<NovelEntity>)
    fun getHistoryDataFail()
    fun getHistoryDeleteSuc()
    fun getHistoryDeleteFail()
  }

  interface Presenter {
    fun requestHistoryData()
    fun requestHistoryDeleteData(bookid: String?)
    fun requestHistoryAddData(bookid: String?, chapterId: String?)
  }

}
