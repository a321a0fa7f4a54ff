/*
 * Drives the reading screen: loads a book's catalogue and chapter text, adds the book to the shelf
 * and exchanges coins, passing results to the view or showing a toast. The presenter keeps the
 * current chapter index, the chapter count and the author. The index is fixed at construction, can
 * be changed through updateChapterIndex and decides which chapter getNovelContentData asks for.
 * The count and author are copied onto each chapter that loads. Every request is composed with
 * RxSchedulers.observableIO2Main and handled by a BaseObserver.
 */
package com.ym.orchard.page.bookshelf.presenter

import android.text.TextUtils
import android.util.Log
import com.ym.orchard.page.bookshelf.contract.ReadBookContract
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.data.NovelCatalogEntity
import com.renlabex.cms.net.model.data.NovelCollectEntity
import com.renlabex.cms.net.model.data.NovelContentEntity
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils

class ReadBookPresenter(private val mView: ReadBookContract.View, bookId: String,
                        chapterIndex: Int, chapterNum: Int, author: String) :
        ReadBookContract.Presenter {
    private var chapterIndex: Int
    private var chapterNum = 0
    private val author: String


    init {
        this.chapterNum = chapterNum
        this.author = author
        // When chapter 1 is requested and JumpUtils.isLogin(false) returns false, the index is
        // taken from this book's saved history instead, so the reader resumes at the chapter
        // setHistory last stored; a stored "12" gives 12, and toInt throws if the stored text is
        // not a number.
        if (chapterIndex == 1 && !JumpUtils.isLogin(false)) {
            this.chapterIndex = SettingPreference.getBookHistory(bookId).toInt()
        } else {
            this.chapterIndex = chapterIndex
        }
    }

    override fun updateChapterIndex(index: Int) {
        chapterIndex = index
    }

    /**
     * 获取小说目录
     */
    override fun requestCatalogue(bookId: String) {
        // Asks for page 1 with a size of 10000 so the whole catalogue arrives in one call; a null
        // result is ignored, and failures are only logged.
        ApiClient.novelDataApi.getCatalogChaptersList(bookId, 10000, 1)
                .compose(RxSchedulers.observableIO2Main()).subscribe(object : BaseObserver<NovelCatalogEntity>() {
                    override fun onSuccess(result: NovelCatalogEntity?) {
                        println("result:$result")
                        result?.run {
                            mView.setCatalogueView(result)
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        println("Throwable:$errorMsg")
                    }
                })
    }

    /**
     * 获取小说内容
     */
    override fun getNovelContentData(bookId: String, isNext: Boolean) {
        // An empty index is sent only when the current index is 1 and isNext is true; otherwise
        // the index is sent as text, so index 5 gives "5".
        val index: String = if (chapterIndex == 1 && isNext) "" else "$chapterIndex"
        ApiClient.novelDataApi.getCatalogContentList(bookId, index)
                .compose(RxSchedulers.observableIO2Main()).subscribe(object : BaseObserver<NovelContentEntity>() {
                    override fun onSuccess(result: NovelContentEntity?) {
                        // A null result or empty content is dropped completely, with no view
                        // update and no history write.
                        result?.content?.takeUnless { TextUtils.isEmpty(it) }?.let {
                            mView.setCatalogueIndex(result.chapterIndex)
                            // Swaps each HTML line break for a newline so the chapter displays as
                            // plain text.
                            result.content = result.content.replace("<br/>", "\n")
                            // chapterNum and author come from the constructor and overwrite
                            // whatever the response carried.
                            result.chapterNum = chapterNum
                            result.author = author
                            mView.setNovelContentData(result, isNext, result.adStatus)
                            // History records the chapter index returned by the server; the
                            // constructor reads it back later for a reader who is not logged in
                            // and opens chapter 1.
                            SettingPreference.setHistory(bookId, result.bookName, "${result.chapterIndex}")
                            Log.d("glc", "adStatus:" + result.adStatus)
                        }
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        // The server's error message is shown as a toast, and the view is not told
                        // that the load failed.
                        Utils.showToast(AppliContext.get(), errorMsg)
                    }
                })
    }

    /**
     * 添加至书架(收藏)
     */
    override fun collect(bookId: String){
        // The outcome is shown only as a success or failure toast, and the view is not called.
        ApiClient.collectDeleteDataApi.deleteCollectData(bookId)
                .compose(RxSchedulers.observableIO2Main()).subscribe(object : BaseObserver<NovelCollectEntity>() {
                    override fun onSuccess(result: NovelCollectEntity?) {
                        println("删除当前小说 result:" + result?.toString())
                        Utils.showToast(AppliContext.get(), "加入书架成功")
                    }

                    override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                        println("删除当前小说 errorMsg:$errorMsg")
                        Utils.showToast(AppliContext.get(), "加入书架失败")
                    }
                })
    }

    /**
     * 金币兑换小说
     */
    override fun coinsExchange(coins: String?, level: String?, bookId: String?) {
        // The three arguments are passed through without checks; updataView receives true on
        // success or false on failure, and the response body is ignored.
        ApiClient.pay.coinsConvert(coins, level, bookId).compose(RxSchedulers.observableIO2Main()).subscribe(object:BaseObserver<Any>(){
            override fun onSuccess(result: Any?) {
                mView.updataView(true)
            }

            override fun onFailure(e: Throwable?, code: String?, errorMsg: String?) {
                mView.updataView(false)
            }
        })
    }

}
