/*
 * The presenter loads chapter content by bookId with an isNext flag, fetches the catalogue,
 * collects a book, exchanges coins and moves the chapter index. The view takes non-null content
 * and catalogue, an ad flag, a boolean update result and a catalogue index.
 */
package com.ym.orchard.page.bookshelf.contract

import com.renlabex.cms.net.model.data.NovelCatalogEntity
import com.renlabex.cms.net.model.data.NovelContentEntity

/**
 * 小说阅读器 接口协议
 */

class ReadBookContract {
  interface View {
    fun setNovelContentData(data: NovelContentEntity, isNext: Boolean, isHasAd : Boolean)
    fun setCatalogueView(result: NovelCatalogEntity)
    fun updataView(isSuc: Boolean)
    fun setCatalogueIndex(index: Int)
  }

  interface Presenter {
    fun getNovelContentData(bookId: String, isNext: Boolean)
    fun requestCatalogue(bookId: String)
    fun collect(bookId: String)
    fun coinsExchange(coins: String?, level: String?, bookId:String?)
    fun updateChapterIndex(index: Int)
  }
}
