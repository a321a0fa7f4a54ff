/*
 * Declares a minimal pair that requests one page of a book's catalog and returns it, possibly
 * null, or a failure.
 */
package com.ym.orchard.page.bookshelf.contract

import com.renlabex.cms.net.model.data.NovelCatalogEntity

class NovelCatalogContract {
  interface View {
    fun getCatalogDataSuc(result: NovelCatalogEntity?)
    fun getCatalogDataFail()
  }

  interface Presenter {
    fun requestCatalogData(bookId: String?, num: Int?, page: Int?)
  }
}
