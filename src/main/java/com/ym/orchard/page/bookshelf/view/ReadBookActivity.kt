/*
 * Shows a book in a reading view, using a presenter to load its catalogue and chapter content and
 * a listener to answer page turns and brightness changes. initData reads the intent and builds the
 * presenter. data() then asks for the catalogue and content, and the presenter reports back
 * through setCatalogueView, setNovelContentData and updataView. bookId and chapterIndex are shared
 * by the presenter calls. The isPay flag links the pay dialog to the reload in onResume. finish()
 * is overridden so that logged-in readers can be asked to add the book to their shelf before
 * leaving.
 */
package com.ym.orchard.page.bookshelf.view

import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.umeng.analytics.MobclickAgent
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.contract.ReadBookContract
import com.ym.orchard.page.bookshelf.presenter.ReadBookPresenter
import com.ym.orchard.page.bookshelf.widget.CenterDialog
import com.ym.orchard.page.bookshelf.widget.read.OnPageChangeListener
import com.ym.orchard.utils.JumpUtils
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.net.model.data.CoinsEntity
import com.renlabex.cms.net.model.data.NovelCatalogEntity
import com.renlabex.cms.net.model.data.NovelContentEntity
import com.renlabex.cms.net.model.data.UserInfoEntity
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.RxTimerUtil
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils
import kotlinx.android.synthetic.main.activity_read_book.*

class ReadBookActivity : BaseActivity(), ReadBookContract.View, OnPageChangeListener {

    // A value of 0 means the book is not on the shelf, and only then does finish() offer to add
    // it.
    private var isCollect: Int = 0
    // Set when the pay dialog opens and cleared by the next onResume, which reloads the content
    // once.
    private var isPay = false
    private var mNovelCatalogPresenter: ReadBookContract.Presenter? = null
    private var bookId = ""
    private var chapterIndex = 1
    // The field starts at 1, but initData replaces it with the intent value, which defaults to 0.
    private var chapterNum = 1
    // Built once from the current time and passed to both the start and end page-time events, so
    // each resume/pause pair reports the same session.
    private var session = ""
    private var bookName = ""
    private var author = ""


    override fun layoutID(): Int {
        return R.layout.activity_read_book
    }

    override fun init() {
        initData()
        // The flag is cleared as soon as the guide is shown, so the guide appears on the first
        // launch only, even if it is never tapped.
        if (SettingPreference.getIsfirstRead()) {
            id_activity_read_book_guide?.visibility = View.VISIBLE
            SettingPreference.setIsfirstRead(false)
            id_activity_read_book_guide?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    id_activity_read_book_guide?.visibility = View.GONE
                }
            })
        }
    }

    private fun initData() {
        session = Utils.md5(System.currentTimeMillis().toString())
        bookId = intent.getStringExtra("bookId") ?: ""
        bookName = intent.getStringExtra("bookName") ?: ""
        author = intent.getStringExtra("author") ?: ""
        chapterIndex = intent.getIntExtra("chapterIndex", 1)
        chapterNum = intent.getIntExtra("chapterNum", 0)
        isCollect = intent.getIntExtra("isCollect", 0)
        // An empty bookId shows a toast and calls the overridden finish().
        if (TextUtils.isEmpty(bookId)) {
            Utils.showToast(this@ReadBookActivity, "bookId不能为空")
            finish()
        }

        mNovelCatalogPresenter = ReadBookPresenter(this@ReadBookActivity, bookId, chapterIndex, chapterNum, author)
        id_activity_read_book_view?.setOnPageChangeListener(this@ReadBookActivity)
        // Starts the view's brightness control at the current app brightness.
        id_activity_read_book_view?.setBrightProgress(getAppBrightness())

        Glide.with(this@ReadBookActivity)
                .asGif()
                .load(R.drawable.content_load)
                .into(id_activity_read_book_load)

    }

    override fun data() {
        super.data()
        mNovelCatalogPresenter?.requestCatalogue(bookId)
        // true is passed as isNext for the first content load.
        mNovelCatalogPresenter?.getNovelContentData(bookId, true)
    }

    override fun setCatalogueView(result: NovelCatalogEntity) {
        // A missing or empty catalogue leaves the view untouched.
        if (result.content == null || result.content?.size == 0) {
            return
        }
        // The chapter index from the intent is applied before the catalogue data is set.
        setCatalogueIndex(chapterIndex)
        id_activity_read_book_view?.setCatalogueData(result.content!!)
    }

    override fun setCatalogueIndex(index: Int) {
        id_activity_read_book_view?.setCatalogIndex(index)
    }

    override fun setNovelContentData(data: NovelContentEntity, isNext: Boolean, isHasAd: Boolean) {
        id_activity_read_book_view?.setContentData(data, isNext, isHasAd)

        // The loading GIF is hidden 500 ms after content arrives, and its bitmap and background
        // are cleared.
        id_activity_read_book_load?.postDelayed({
            id_activity_read_book_load?.setImageBitmap(null)
            id_activity_read_book_load?.background = null
            id_activity_read_book_load?.visibility = View.GONE
        }, 500)

    }

    override fun onNextPage(index: Int) {
        // The next page passes index + 1 and the previous page passes index unchanged; for
        // example, index 3 updates the chapter to 4 with isNext true, or keeps it at 3 with isNext
        // false.
        mNovelCatalogPresenter?.updateChapterIndex(index + 1)
        mNovelCatalogPresenter?.getNovelContentData(bookId, true)
    }

    override fun onLastPage(index: Int) {
        mNovelCatalogPresenter?.updateChapterIndex(index)
        mNovelCatalogPresenter?.getNovelContentData(bookId, false)
    }

    override fun onChangeAppBrightness(progress: Int) {
        changeAppBrightness(this@ReadBookActivity, progress)
    }


    override fun onClick(view: View) {
        when (view.id) {
            R.id.id_layout_read_back -> {
                finish()
            }
            R.id.id_layout_read_colect -> {
                // Only logged-in users get the pay dialog, and isPay is set first so the content
                // reloads when the activity resumes.
                if (JumpUtils.isLogin()) {
                    isPay = true
                    CenterDialog.showPayBookDialog(this@ReadBookActivity, bookId, object : View.OnClickListener {
                        override fun onClick(view: View) {
                            coinsExchange()
                        }
                    })
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        hideNavigationBar()
        if (isPay) {
            isPay = false
            mNovelCatalogPresenter?.getNovelContentData(bookId, true)
        }
        MobclickAgent.onResume(this@ReadBookActivity)
        EventUtils.starPageTime("ReadBookActivity", "" + System.currentTimeMillis(), session, bookName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this@ReadBookActivity)
        EventUtils.endPageTime("ReadBookActivity", "" + System.currentTimeMillis(), session, bookName)
    }

    override fun finish() {
        // Users who are not logged in leave directly, with no shelf prompt.
        if (!JumpUtils.isLogin(false)) {
            super.finish()
        } else {
            // Logged-in readers of an uncollected book are offered to add it to the shelf first
            if (isCollect == 0) {
                // The activity closes only through the dialog's add or no-add buttons; the add
                // button also asks the presenter to collect the book.
                CenterDialog.showAddBookshelvesDialog(this@ReadBookActivity, object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (view.id == R.id.id_dialog_readbook_add) {
                            mNovelCatalogPresenter?.collect(bookId)
                            super@ReadBookActivity.finish()
                        } else if (view.id == R.id.id_dialog_readbook_no_add) {
                            super@ReadBookActivity.finish()
                        } else {
                            // Any other click in the dialog keeps the activity open and hides the
                            // navigation bar again.
                            hideNavigationBar()
                        }
                    }

                })
            } else {
                super.finish()
            }
        }
    }

    private fun coinsExchange() {
        val mCoinsEntity = Utils.str2Obj(SettingPreference.getCoinsData(),
                CoinsEntity::class.java) as CoinsEntity?
        val userInfo: UserInfoEntity? = SettingPreference.getUserInfoData()
        val availCoins: Int? = userInfo?.availCoins

        // Exchange only when the stored price is a number and the user has enough coins
        mCoinsEntity?.coins?.toIntOrNull()?.let { price ->
            if ((availCoins ?: 0) >= price) {
                mNovelCatalogPresenter?.coinsExchange(mCoinsEntity?.coins, mCoinsEntity?.level, bookId)
            } else {
                Utils.showToast(this@ReadBookActivity, "金币不足，请获取金币再兑换")
            }
        }
    }

    // Called with the exchange result; on success the content is requested again so the unlocked
    // chapter loads.
    override fun updataView(isSuc: Boolean) {
        if (isSuc) {
            Utils.showToast(this@ReadBookActivity, "兑换成功")
            mNovelCatalogPresenter?.getNovelContentData(bookId, true)
        } else {
            Utils.showToast(this@ReadBookActivity, "金币不足，请获取金币再兑换")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels RxTimerUtil when the activity is destroyed.
        RxTimerUtil.cancel()
    }

}
