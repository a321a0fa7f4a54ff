package com.ym.orchard.page.bookshelf.view

import android.app.Application
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.model.data.UserInfoEntity
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.bookview.MTextView
import com.ym.orchard.page.bookshelf.widget.bookview.ReadBookControl
import com.ym.orchard.page.main.contract.MainContract
import com.ym.orchard.page.main.presenter.MainPresenter
import com.ym.orchard.page.user.activity.PayPhoneActivity
import com.ym.orchard.utils.JumpUtils
import local.server.Backend
import local.server.ReadingRoutes
import local.server.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy
import com.ym.orchard.page.main.MainScreen.waitFor

/** The reader: a book's chapters in pages, the catalogue, brightness, the shelf prompt; a locked chapter and its unlocking. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReadBookTest {
    private lateinit var backend: Backend
    private lateinit var user: UserInfoEntity
    private lateinit var reader: ActivityController<ReadBookActivity>

    /** A new user logged in, with what the main screen loads at its start (the pay plan, the coin rule) and the reading page's ads ready. */
    private fun login(phone: String) {
        val app = RuntimeEnvironment.getApplication()
        AppliContext.mAppContext = app
        backend = StandIn.start().backend
        ApiClient.userApi.requestCode(phone).blockingFirst()
        SettingPreference.setToken(ApiClient.userApi.requestCodeLogin(phone, backend.codes[phone]!!).blockingFirst().result!!.data!!.token)
        saveUser()
        // A view whose every method returns null; only the presenter's saved pay plan and coin
        // rule are used. This holds only while the view methods it calls return nothing or an
        // object.
        MainPresenter(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MainContract.View::class.java)) { _, _, _ -> null } as MainContract.View)
                .apply { updataMember(); updataCoins() }
        waitFor { SettingPreference.getPayMonthly().isNotEmpty() && SettingPreference.getCoinsData().isNotEmpty() }
        // Set before the ads are initialised, which read it.
        Constant.SdkKey.byte_dance_novel_content_bigimg = "novel-content"
        AdDataSupport.init(app)
        repeat(3) { AdDataSupport.requestByteDanceContentAd() }
    }

    private fun saveUser() {
        user = ApiClient.userApi.getUserInfo().blockingFirst().result!!.data!!
        SettingPreference.saveUserInfo(user)
    }

    /** The book opened as the shelf or the details page opens it, at a chapter. */
    private fun open(title: String, chapter: String = ""): ReadBookActivity {
        val novel = ApiClient.categoryDataApi.getCategoryDataList(null, "", "1", "10", title).blockingFirst().result!!.data!![0]
        // An empty chapter leaves the choice of chapter to the reader; "4" opens the fourth.
        novel.chapterIndex = chapter
        JumpUtils.jumpReadBook(novel)
        // The controller is kept so the paid test can pause and resume the reader around the pay
        // screen.
        reader = Robolectric.buildActivity(ReadBookActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        return reader.get()
    }

    private val ReadBookActivity.pager get() = findViewById<ViewPager>(R.id.id_layout_read_pager)

    /** The texts of the pages the pager holds (the current one and its neighbours). */
    private fun ReadBookActivity.shown(): String {
        val texts = ArrayList<String>()
        fun walk(view: View) {
            // Only visible texts, joined by "|", so checks can match neighbours such as "星河剑主|青木".
            if (view is TextView && view.visibility == View.VISIBLE) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(pager)
        return texts.joinToString("|")
    }

    /** Turns to the page as a swipe ends, and waits for what follows. */
    private fun ReadBookActivity.turnTo(page: Int) {
        pager.currentItem = page
        waitFor { true }
    }

    /** A tap in the middle of the page: the menu. */
    private fun ReadBookActivity.tapMiddle() {
        val view = findViewById<View>(R.id.id_activity_read_book_view)
        val x = view.width / 2f
        val y = view.height / 2f
        val time = SystemClock.uptimeMillis()
        // Down and up at the same point 50 ms apart: a tap, not a swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        waitFor { true }
    }

    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id)

    @Test
    fun pagesChaptersCatalogueBrightnessHistoryAndTheShelfPrompt() {
        login("13800001211")
        val reader = open("星河剑主")
        // the first read: the guide, once
        val guide = reader.findViewById<View>(R.id.id_activity_read_book_guide)
        assertEquals(View.VISIBLE, guide.visibility)
        guide.performClick()
        assertEquals(View.GONE, guide.visibility)
        assertFalse(SettingPreference.getIsfirstRead())

        // chapter 1: the cover, its one page of text, an ad page at its end
        waitFor { reader.pager.adapter!!.count == 3 }
        assertTrue(reader.shown(), reader.shown().contains("星河剑主|青木") && reader.shown().contains("第一章 断剑|\u3000\u3000雨夜，"))
        reader.turnTo(1)
        // The ad page: a RelativeLayout with id content whose first child is a plain View.
        assertTrue((0 until reader.pager.childCount).map { reader.pager.getChildAt(it) }
                .any { it is RelativeLayout && it.id == R.id.content && it.getChildAt(0).javaClass == View::class.java })
        // the last page asks for the next chapter
        reader.turnTo(2)
        // Chapter 2 adds two pages to the three before.
        waitFor { reader.pager.adapter!!.count == 5 }
        reader.turnTo(3)
        assertTrue(reader.shown(), reader.shown().contains("第二章 剑灵|\u3000\u3000"))

        // the menu, the catalogue, a chapter from it
        reader.tapMiddle()
        assertEquals(View.VISIBLE, reader.findViewById<View>(R.id.id_layout_read_title).visibility)
        reader.findViewById<View>(R.id.id_layout_read_catalog_btn).performClick()
        val catalogue = reader.findViewById<RecyclerView>(R.id.id_layout_read_catalog_list)
        waitFor { catalogue.childCount == 5 }
        assertEquals("第三章 出村", (catalogue.getChildAt(2) as ViewGroup).findViewById<TextView>(R.id.catalog_chapter_text).text.toString())
        catalogue.getChildAt(2).performClick()
        waitFor { reader.shown().contains("第三章 出村") }
        assertEquals(View.GONE, catalogue.visibility)
        // at the chapter's first page the one before it comes in front
        waitFor { reader.pager.adapter!!.count == 4 }
        // The pages put in front move the chosen chapter to item 2.
        assertEquals(2, reader.pager.currentItem)
        // the pages' text in the size and spacing the reader's settings keep
        val text = reader.pager.findViewById<MTextView>(R.id.id_layout_novel_title_content_content)
        // The size is compared in pixels, converted from the dip value the settings keep.
        assertEquals(listOf(Utils.dip2px(ReadBookControl.getInstance().textSize).toFloat(), ReadBookControl.getInstance().textExtra.toFloat()),
                listOf(text.textSize, text.lineSpacingExtra))

        // brightness: a step on the bar
        val bright = reader.findViewById<SeekBar>(R.id.id_layout_read_bright)
        val before = bright.progress
        bright.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        assertTrue(bright.progress < before)
        // Brightness is the bar's 0–255 progress scaled to 0–1: a progress of 128 gives about
        // 0.502.
        assertEquals(bright.progress / 255f, reader.window.attributes.screenBrightness)

        // the server recorded the book read
        assertEquals(setOf("n1001"), backend.novels.history(user.uid).keys)
        // back: not on the shelf, so the prompt; adding puts it there
        reader.findViewById<View>(R.id.id_layout_read_back).performClick()
        // Not closed: the shelf prompt shows first.
        assertFalse(reader.isFinishing)
        dialogText(R.id.id_dialog_readbook_add).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "加入书架成功" }
        assertTrue(reader.isFinishing)
        // Adding from the prompt is what puts the book on the shelf.
        assertEquals(setOf("n1001"), backend.novels.shelf(user.uid))
    }

    @Test
    fun aLockedChapterStaysLockedUnpaidAndOpensForCoins() {
        login("13800001212")
        val reading = ReadingRoutes.of(backend)
        val reader = open("锦绣嫡女", "4")
        waitFor { ShadowToast.getTextOfLatestToast() == "本章为付费章节，请解锁后阅读" }
        // A locked chapter gives the pager no pages.
        assertEquals(0, reader.pager.adapter!!.count)

        // the unlock dialog: too few coins
        reader.tapMiddle()
        reader.findViewById<View>(R.id.id_layout_read_colect).performClick()
        // A new user has no coins, so the coin choice below fails with a toast.
        assertEquals("支付3元", dialogText(R.id.id_money_pay).text.toString())
        assertEquals("3000金币兑换", dialogText(R.id.id_coin_pay).text.toString())
        dialogText(R.id.id_coin_pay).performClick()
        assertEquals("金币不足，请获取金币再兑换", ShadowToast.getTextOfLatestToast())

        // paying by Alipay, then WeChat, on the pay screen: unpaid, the chapter stays locked
        for (way in listOf(R.id.id_alipay_pay_layout, R.id.id_wechat_pay_layout)) {
            reader.findViewById<View>(R.id.id_layout_read_colect).performClick()
            dialogText(R.id.id_money_pay).performClick()
            // Paused while the pay screen covers it; resuming below reloads the locked chapter, so
            // the toast shows again.
            this.reader.pause()
            val pay = Robolectric.buildActivity(PayPhoneActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
            assertEquals("3|幸运果园小说全本阅读", pay.findViewById<TextView>(R.id.id_pay_money).text.toString() + "|" + pay.findViewById<TextView>(R.id.id_pay_money_desc).text)
            pay.findViewById<View>(way).performClick()
            pay.findViewById<View>(R.id.id_activity_pay_button).performClick()
            if (way == R.id.id_alipay_pay_layout) waitFor { pay.isFinishing } // the billing stand-in's answer: unpaid
            else waitFor { ShadowToast.getTextOfLatestToast() == "请安装微信客户端" }
            val order = reading.orders.values.last()
            // payType 1 for Alipay, 2 for WeChat; the price shown as 3 is "300" in the order.
            assertEquals(listOf(if (way == R.id.id_alipay_pay_layout) 1 else 2, "n2001", "300"), listOf(order.payType, order.goodsId, order.totalFee))
            // Cleared so the wait below sees a new toast, not the one left from before.
            ShadowToast.reset()
            this.reader.resume() // back on the reader: the chapter again
            waitFor { ShadowToast.getTextOfLatestToast() == "本章为付费章节，请解锁后阅读" }
        }

        // with the coins: the server spends them and the chapter opens
        repeat(30) { ApiClient.novelDataApi.addCoins(265, Utils.md5("read$it")).blockingFirst() }
        // Fetched again, so availCoins is the server's count.
        saveUser()
        assertEquals(3000, user.availCoins)
        reader.findViewById<View>(R.id.id_layout_read_colect).performClick()
        dialogText(R.id.id_coin_pay).performClick()
        waitFor { reader.shown().contains("第四章 旧账") }
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast())
        // 3000 held minus 3000 spent leaves 0.
        assertEquals(0, ApiClient.userApi.getUserInfo().blockingFirst().result!!.data!!.availCoins)
        assertTrue(reading.unlocked.contains(user.uid + " n2001"))
    }
}
