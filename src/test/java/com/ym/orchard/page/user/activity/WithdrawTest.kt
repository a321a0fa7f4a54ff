/*
 * Tests cash withdrawal. The new-user award is run through NewUserWithdrawCashAlipayActivity,
 * where each attempt fills the name and account fields and taps the button; the test then reads
 * the last request the backend received and the WithdrawResultActivity started for it. A second
 * test checks the rebate form's input rules and the amount cards opened by intent. A third reaches
 * the cash-out page from the user tab, switches to the WeChat channel, and withdraws one card the
 * coins do not cover and one they do, with the WeChat binding dialog answered when it shows.
 */
package com.ym.orchard.page.user.activity

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v4.view.ViewPager
import android.support.design.widget.TabLayout
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.utils.SettingPreference
import com.ym.orchard.R
import com.ym.orchard.page.main.MainScreen
import com.ym.orchard.page.user.adapter.WithdrawNumAdapter
import com.ym.orchard.page.welfare.Welfare
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WithdrawTest {
    /**
     * A getter, so every use wraps the application of the running test.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /**
     * Sets the award flag before the screen is built, then optionally switches channel, fills both
     * fields and submits. The screen is returned so the caller can wait for it to finish.
     */
    private fun award(name: String, account: String, switch: Boolean = false): NewUserWithdrawCashAlipayActivity {
        Constant.newAwardFlag = 1 // the login's new-user award: to Alipay
        val screen = Robolectric.buildActivity(NewUserWithdrawCashAlipayActivity::class.java).setup().get()
        if (switch) screen.findViewById<View>(R.id.id_activity_new_user_withdraw_switch_layout).performClick()
        screen.findViewById<EditText>(R.id.id_activity_new_user_withdraw_cash_name).setText(name)
        screen.findViewById<EditText>(R.id.id_activity_new_user_withdraw_cash_account).setText(account)
        screen.findViewById<View>(R.id.id_activity_new_user_withdraw_btn).performClick()
        return screen
    }

    /**
     * Builds the result screen from the given intent and returns its title, cash label, amount and
     * description texts, in that order.
     */
    private fun result(intent: Intent) = Robolectric.buildActivity(WithdrawResultActivity::class.java, intent).setup().get().let { page ->
        listOf(R.id.id_activity_withdraw_result_title, R.id.id_activity_withdraw_result_cash_title, R.id.id_activity_withdraw_result_num, R.id.id_activity_withdraw_result_desc)
            .map { page.findViewById<TextView>(it).text.toString() }
    }

    @Test
    fun theNewUserAwardIsWithdrawnToAlipayThenWeChatAndTheResultShown() {
        // Welfare.login returns the backend whose received list records the withdrawal requests.
        val backend = Welfare.login("13800001408")
        // no name: WeChat is bound first (this user has not), then the server refuses
        val first = award("", "zhang@example.com")
        Welfare.waitFor { first.isFinishing }
        assertEquals("提现失败,请到兑换提现页面进行提现", ShadowToast.getTextOfLatestToast())
        assertEquals(true, SettingPreference.getUserInfoData().isBindWx)
        // With no name, no withdrawal request for this uid reaches the server, yet the WeChat
        // binding has already been stored.
        assertTrue(backend.received.none { it.startsWith("withdrawal?uid=${SettingPreference.getUid()}&") })

        val alipay = award("张三", "zhang@example.com")
        Welfare.waitFor { alipay.isFinishing }
        // The result screen shows ¥0.3, and the request was sent with status 2.
        assertEquals(listOf("审核中", "提现金额", "¥0.3", "预计1-3个工作日到账"), result(app.nextStartedActivity))
        val uid = SettingPreference.getUid()
        // The last request carries the Alipay channel, award id 9, the typed name and account, 0.3
        // yuan and status 2.
        assertEquals("withdrawal?uid=$uid&channel=ali&id=9&name=张三&account=zhang@example.com&cash=0.3&status=2", backend.received.last())

        // the channel switched to WeChat: a second award is refused
        val wechat = award("张三", "", switch = true)
        Welfare.waitFor { wechat.isFinishing }
        // The same award asked for again comes back with status 3, which the result screen shows
        // as refused.
        assertEquals(listOf("提现失败", "提现金额", "¥0.3", "新人奖励只能提现一次"), result(app.nextStartedActivity))
        // With the WeChat channel the account is sent as "wx" even though the account field was
        // left empty.
        assertEquals("withdrawal?uid=$uid&channel=wx&id=9&name=张三&account=wx&cash=0.3&status=3", backend.received.last())
        // The status extra "1" alone gives the success title.
        assertEquals("提现成功", result(Intent().putExtra("status", "1")).first())
    }

    @Test
    fun theRebateFormAndTheAmountCardsOpenedByIntent() {
        Welfare.login("13800001409")
        val withdraw = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        // The form sits inside a pager page, so the wait lasts until its field exists.
        Welfare.waitFor { withdraw.findViewById<EditText>(R.id.id_activity_money_edit) != null }
        assertEquals("返利", withdraw.findViewById<TabLayout>(R.id.user_tab_TabLayout).getTabAt(0)!!.text.toString())
        assertEquals(1, withdraw.findViewById<ViewPager>(R.id.user_tab_TabViewPager).adapter!!.count)
        val amount = withdraw.findViewById<EditText>(R.id.id_activity_money_edit)
        amount.setText("12.345")
        // Input is cut to two decimals: "12.345" becomes "12.34".
        assertEquals("12.34", amount.text.toString())
        amount.setText("")
        withdraw.findViewById<View>(R.id.id_activity_money_withdraw_btn).performClick()
        // The amount is checked first; only once it is filled does the empty name produce its own
        // toast.
        assertEquals("金额不能为空，请输入", ShadowToast.getTextOfLatestToast())
        amount.setText("5")
        withdraw.findViewById<View>(R.id.id_activity_money_withdraw_btn).performClick()
        assertEquals("姓名不能为空，请输入", ShadowToast.getTextOfLatestToast())

        val cards = Robolectric.buildActivity(NewWithdrawActivity::class.java).setup().get()
        Welfare.waitFor { cards.findViewById<TextView>(R.id.id_layout_withdraw_num_money) != null }
        assertEquals("5", cards.findViewById<TextView>(R.id.id_layout_withdraw_num_money).text.toString())
        // The card for 5 yuan costs 50000 coins, that is 10000 coins a yuan.
        assertEquals("50000金币", cards.findViewById<TextView>(R.id.id_layout_withdraw_num_price).text.toString())
        assertEquals("元", cards.findViewById<TextView>(R.id.id_layout_withdraw_num_money_biaoshi).text.toString())
    }

    /** 我的 → 兑换: a WeChat card the user's coins don't cover is refused; one they cover is withdrawn once WeChat is bound. */
    @Test
    fun theCashOutPageFromTheUserTab() {
        val backend = MainScreen.setUp().backend
        Constant.home_signin = 0
        val uid = MainScreen.login("13800001410").uid
        // Ten awards of 100 coins each give 1000 coins.
        for (i in 1..10) ApiClient.newsInfoApi.storeCoin("cash-$i", 265).blockingFirst() // 10 × 100 coins
        val main = MainScreen.start().get()
        // The third navigation item opens the user tab, held under the tag "fragment4".
        main.id_main_navigation.getChildAt(2).performClick()
        main.supportFragmentManager.findFragmentByTag("fragment4")!!.view!!.findViewById<View>(R.id.user_member_coins_exchange).performClick()
        val opened = app.nextStartedActivity
        assertEquals(WithdrawCashActivity::class.java.name, opened.component!!.className)
        val page = Robolectric.buildActivity(WithdrawCashActivity::class.java, opened).setup().get()
        fun list(id: Int) = page.findViewById<RecyclerView>(id)
        val cards = list(R.id.id_activity_withdraw_cash_num_list).adapter as WithdrawNumAdapter
        // Three amount cards and one new-user card mark the first load as done.
        MainScreen.waitFor { list(R.id.id_activity_withdraw_cash_num_list).childCount == 3 && list(R.id.id_activity_withdraw_cash_new_user_num_list).childCount == 1 }
        // Keeps the Alipay card object so that the list swap after the channel switch can be
        // detected by identity.
        val alipayCards = cards.list[0]
        list(R.id.id_activity_withdraw_cash_type_list).getChildAt(1).performClick() // 微信
        // The wait lasts until both a new first card is in place and the three cards are shown.
        MainScreen.waitFor { cards.list[0] !== alipayCards && list(R.id.id_activity_withdraw_cash_num_list).childCount == 3 }
        fun withdraw(card: Int): List<String> {
            list(R.id.id_activity_withdraw_cash_num_list).getChildAt(card).performClick()
            page.findViewById<View>(R.id.id_activity_withdraw_cash_btn).performClick()
            // Gives the binding dialog only while it is showing, and otherwise null.
            fun bind() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
            // Either the result screen starts at once or the binding dialog shows first.
            MainScreen.waitFor { app.peekNextStartedActivity() != null || bind() != null }
            bind()?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick() // WeChat, through Umeng's sign-in
            MainScreen.waitFor { app.peekNextStartedActivity() != null }
            return result(app.nextStartedActivity)
        }
        // Card 1 costs 10000 coins at ¥1, more than the 1000 held, so it is refused and no request
        // is sent.
        assertEquals(listOf("提现失败", "提现金额", "¥1", "金币不足"), withdraw(1)) // 10000 coins
        assertTrue(backend.received.none { it.startsWith("withdrawal?uid=$uid&") })
        // Card 0 costs exactly the 1000 coins held, at ¥0.1.
        assertEquals(listOf("审核中", "提现金额", "¥0.1", "预计1-3个工作日到账"), withdraw(0)) // 1000 coins
        assertEquals("withdrawal?uid=$uid&channel=wx&id=11&name=&account=wx&cash=0.1&status=2", backend.received.last())
        // The accepted withdrawal used up all 1000 coins.
        assertEquals(0, Welfare.coins())
    }
}
