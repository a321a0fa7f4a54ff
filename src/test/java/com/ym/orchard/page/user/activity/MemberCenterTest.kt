package com.ym.orchard.page.user.activity

import android.app.Application
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.model.data.UserInfoEntity
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils
import com.ym.orchard.R
import com.ym.orchard.page.main.contract.MainContract
import com.ym.orchard.page.main.presenter.MainPresenter
import java.lang.reflect.Proxy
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.ym.orchard.page.main.MainScreen.waitFor

/** The member centre: the cards from the server, paying for one by Alipay, WeChat (both unpaid) or coins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MemberCenterTest {
    /**
     * Views the backend's reading routes; its orders hold each payment order made, and the last
     * entry is the newest one.
     */
    private lateinit var reading: ReadingRoutes
    private lateinit var activity: FragmentActivity

    /** A new user (the phone's), logged in. */
    private fun login(phone: String) {
        AppliContext.mAppContext = RuntimeEnvironment.getApplication()
        val backend = StandIn.start().backend
        reading = ReadingRoutes.of(backend)
        ApiClient.userApi.requestCode(phone).blockingFirst()
        // Only the token is stored, and open saves the user info itself, so the user can be left
        // uncached or cached later.
        SettingPreference.setToken(ApiClient.userApi.requestCodeLogin(phone, backend.codes[phone]!!).blockingFirst().result!!.data!!.token)
    }

    private fun user(): UserInfoEntity = ApiClient.userApi.getUserInfo().blockingFirst().result!!.data!!

    /** The screen as its tab shows it, for the user as the app last stored them (null: a visitor), with the cards the main screen loads at its start. */
    private fun open(user: UserInfoEntity? = user()): View {
        SettingPreference.saveUserInfo(user)
        // The proxy view returns null for every call, so updataMember only fills the cached member
        // data that the fragment reads.
        MainPresenter(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MainContract.View::class.java)) { _, _, _ -> null } as MainContract.View).updataMember()
        waitFor { SettingPreference.getMemberData().isNotEmpty() }
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow adds the fragment at once, so its views exist when the next line looks up the
        // card list.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, MemberCenterFragment()).commitNow()
        val cards = activity.findViewById<ViewGroup>(R.id.member_center_head_card)
        waitFor { cards.childCount > 0 }
        return activity.findViewById(android.R.id.content)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * All visible texts in the dialog, in view order and joined by "|"; a match on "支付失败"
     * therefore means that text is the only one visible.
     */
    private fun dialogText() = (ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup).let { root ->
        ArrayList<String>().also { texts -> collect(root, texts) }.joinToString("|")
    }

    /**
     * Walks the views depth first, keeping visible TextViews; a hidden parent's children are still
     * visited.
     */
    private fun collect(view: View, texts: MutableList<String>) {
        if (view is TextView && view.visibility == View.VISIBLE) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }

    @Test
    fun cardsFromTheServerAndPaymentsThatStayUnpaid() {
        login("13800001201")
        val screen = open()
        val cards = screen.findViewById<ViewGroup>(R.id.member_center_head_card)
        assertEquals(listOf("月卡", "年卡", "体验卡"), (0 until cards.childCount).map { cards.getChildAt(it).text(R.id.item_member_center_text) })
        // The first card's saving reads "立省15.0元", so the saving is shown with one decimal place.
        assertEquals("立省15.0元", cards.getChildAt(0).text(R.id.id_activity_save_money_text))
        assertEquals("未开通会员", screen.text(R.id.activity_member_center_date_text))
        assertEquals("立即开通", screen.text(R.id.member_center_button_text))
        // no coins: the coin row can't be chosen
        assertEquals("金币不足（0元）", screen.text(R.id.id_coin_pay_text))
        assertFalse(screen.findViewById<View>(R.id.id_coin_pay_layout).isEnabled)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.id_coin_pay_status_next).visibility)

        // Alipay: the order is made, the billing stand-in answers unpaid
        screen.findViewById<View>(R.id.id_alipay_pay_layout).performClick()
        screen.findViewById<View>(R.id.member_center_button_text).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && dialogText() == "支付失败" }
        // The Alipay order is for the first card, m1, with payType 1 and totalFee "1500".
        val ali = reading.orders.values.last()
        assertEquals(listOf(1, "m1", "1500"), listOf(ali.payType, ali.goodsId, ali.totalFee))

        // WeChat: the order is made; WeChat isn't installed
        screen.findViewById<View>(R.id.id_wechat_pay_layout).performClick()
        screen.findViewById<View>(R.id.member_center_button_text).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "请安装微信客户端" }
        // WeChat orders use payType 2; the order is still made even though WeChat is missing, and
        // the user stays unpaid.
        assertEquals(2, reading.orders.values.last().payType)
        assertEquals("0", user().membStatus)
        assertEquals("未开通会员", screen.text(R.id.activity_member_center_date_text))
    }

    @Test
    fun aVisitorSeesTheCardsWithTheCoinRowDisabled() {
        AppliContext.mAppContext = RuntimeEnvironment.getApplication()
        StandIn.start()
        val screen = open(null)
        assertEquals(3, screen.findViewById<ViewGroup>(R.id.member_center_head_card).childCount)
        assertEquals("金币不足（0元）", screen.text(R.id.id_coin_pay_text))
        assertFalse(screen.findViewById<View>(R.id.id_coin_pay_layout).isEnabled)
    }

    @Test
    fun coinsBuyTheChosenCard() {
        login("13800001202")
        // The award adds 100 coins, shown as 0.01 元, so 10,000 coins make 1 元.
        ApiClient.novelDataApi.addCoins(265, Utils.md5("member")).blockingFirst() // a 100 coins award: 0.01 元
        val screen = open()
        assertEquals("金币不足（0.01元）", screen.text(R.id.id_coin_pay_text)) // the first card, 15 元
        val cards = screen.findViewById<ViewGroup>(R.id.member_center_head_card)
        // The third card costs no more than 0.01 元, so choosing it turns the row from "金币不足" into
        // "金币支付".
        cards.getChildAt(2).findViewById<View>(R.id.member_center_layout_card).performClick()
        assertEquals("金币支付（0.01元）", screen.text(R.id.id_coin_pay_text))
        screen.findViewById<View>(R.id.id_coin_pay_layout).performClick()
        screen.findViewById<View>(R.id.member_center_button_text).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.id_dialog_coin_pay_confirm).performClick()

        // The expected end date is exactly one day from now, written as yyyy-MM-dd.
        val end = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(System.currentTimeMillis() + 86400000))
        waitFor { screen.text(R.id.activity_member_center_date_text) == "会员有效期至$end" }
        assertEquals("立即续费", screen.text(R.id.member_center_button_text))
        val user = user()
        // Paying with coins makes the user a member (status "1") and spends all 100 coins.
        assertEquals(listOf("1", 0), listOf(user.membStatus, user.availCoins))
        // Coin orders use payType 3, and this one is for the third card, d1.
        assertEquals(listOf(3, "d1"), reading.orders.values.last().let { listOf(it.payType, it.goodsId) })
    }

    @Test
    fun aFirstLaunchWithoutCachedCardsWaitsForThePrices() {
        login("13800001203")
        ApiClient.novelDataApi.addCoins(265, Utils.md5("member")).blockingFirst() // 0.01 元: enough for 体验卡
        SettingPreference.saveUserInfo(user())
        // An empty cache means the fragment must fetch the cards itself.
        SettingPreference.setMemberData("") // no cards cached yet: the screen asks the server
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, MemberCenterFragment()).commitNow()
        val screen = activity.findViewById<View>(android.R.id.content)
        val cards = screen.findViewById<ViewGroup>(R.id.member_center_head_card)
        // no price known yet: the coin row can't be chosen
        assertEquals(0, cards.childCount)
        assertEquals("金币不足（0.01元）", screen.text(R.id.id_coin_pay_text))
        assertFalse(screen.findViewById<View>(R.id.id_coin_pay_layout).isEnabled)

        waitFor { cards.childCount == 3 }
        // Once the three cards have arrived, choosing the third enables the row, as in the cached
        // case.
        cards.getChildAt(2).findViewById<View>(R.id.member_center_layout_card).performClick()
        assertEquals("金币支付（0.01元）", screen.text(R.id.id_coin_pay_text))
        assertTrue(screen.findViewById<View>(R.id.id_coin_pay_layout).isEnabled)
    }
}
