/*
 * Tests the user tab of the main screen against the local backend. The first test seeds coins and
 * two days of steps, checks the header figures, opens the settings, body-data and statistics
 * entries, and enters a code nobody has before the inviter's code. The second seeds 7000 coins and
 * checks the cash estimate shown for them.
 */
package com.ym.orchard.page.user.fragment

import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.utils.Utils
import com.ym.orchard.R
import com.ym.orchard.page.main.MainScreen
import com.ym.orchard.page.main.MainScreen.waitFor
import com.ym.orchard.page.user.activity.SettingMoreActivity
import com.ym.orchard.page.user.activity.StepSettingsActivity
import com.ym.orchard.page.user.activity.StepStatisticsActivity
import com.ym.orchard.page.user.service.DBUtils
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserFragmentTest {

    /** 我的: the user, the steps, the cash; its entries; the invite code, a wrong one first. */
    @Test
    fun theUserTheEntriesAndTheInviteCode() {
        val backend = MainScreen.setUp().backend
        Constant.home_signin = 0
        // The inviter is logged in first so that its invite code exists; the second login is the
        // user the page then shows.
        val inviter = MainScreen.login("13800000904")
        val user = MainScreen.login("13800000903")
        for (i in 1..10) ApiClient.newsInfoApi.storeCoin("exchange-$i", 265).blockingFirst() // 10 × 100 coins
        MainScreen.withStepDatabase()
        // Yesterday's 3000 steps count only toward the total figure.
        DBUtils.getInstance().setTodayStep(LocalDate.now().minusDays(1).toString(), "3000")
        DBUtils.getInstance().setTodayStep(Utils.getNowDate(), "1200")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val main = MainScreen.start().get()
        main.id_main_navigation.getChildAt(2).performClick()
        val page = main.supportFragmentManager.findFragmentByTag("fragment4")!!.view!!
        fun text(id: Int) = page.findViewById<TextView>(id).text.toString()
        waitFor { text(R.id.user_member_my_totalCoins).isNotEmpty() }
        // 1200 is today's row, 4200 = 3000 + 1200, and the 1000 coins show as about 0.1 yuan.
        assertEquals(listOf("用户0903", "1200", "4200", "约0.1元"),
                listOf(R.id.id_fragment_user_name, R.id.user_member_my_todayCoins, R.id.user_member_my_totalCoins, R.id.id_fragment_user_cash_value).map(::text))

        // its entries open their screens; the statistics show today's steps
        for ((id, screen) in listOf(R.id.id_fragment_user_setting_layout to SettingMoreActivity::class.java,
                R.id.item_data_layout to StepSettingsActivity::class.java)) {
            page.findViewById<View>(id).performClick()
            // Each entry starts its activity directly; only the class name is compared.
            assertEquals(screen.name, app.nextStartedActivity.component!!.className)
        }
        page.findViewById<View>(R.id.item_step_layout).performClick()
        val statistics = Robolectric.buildActivity(StepStatisticsActivity::class.java, app.nextStartedActivity).setup().get()
        // The statistics ring shows today's row of 1200 steps.
        waitFor { statistics.findViewById<TextView>(R.id.ring_num).text.toString() == "1200步" }

        // the invite code: one nobody has, then the inviter's
        val invite = page.findViewById<View>(R.id.id_fragment_user_invite_code_layout)
        // "Y1" belongs to no user; the inviter's code comes from the backend.
        for (code in listOf("Y1", backend.main.inviteCode(inviter))) {
            invite.performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.id_dialog_invite_code).setText(code)
            dialog.findViewById<View>(R.id.id_dialog_invite_code_btn).performClick()
            // Waits for any toast, because the reply decides which text it shows.
            waitFor { ShadowToast.shownToastCount() > 0 }
            assertEquals(if (code == "Y1") "邀请码不存在" else "补填成功", ShadowToast.getTextOfLatestToast())
            // Reset so that the next code's wait needs a new toast.
            ShadowToast.reset()
        }
        // After a code is accepted, the invite row is hidden but still takes up its space.
        assertEquals(View.INVISIBLE, invite.visibility)
        // The backend records the current user as invited by the inviter.
        assertEquals(inviter.uid, backend.main.invites[user.uid])
    }

    /** 7000 coins: 约0.7元 (as a float, 0.69999… rounded down to 0.6). */
    @Test
    fun sevenThousandCoinsShowSevenTenthsOfAYuan() {
        MainScreen.setUp()
        Constant.home_signin = 0 // no sign-in coins
        MainScreen.login("13800000908")
        // At 10000 coins a yuan the expected text is 0.7 yuan.
        for (i in 1..70) ApiClient.newsInfoApi.storeCoin("exchange-$i", 265).blockingFirst() // 70 × 100 coins
        val main = MainScreen.start().get()
        main.id_main_navigation.getChildAt(2).performClick()
        val cash = main.supportFragmentManager.findFragmentByTag("fragment4")!!.view!!.findViewById<TextView>(R.id.id_fragment_user_cash_value)
        waitFor { cash.text.isNotEmpty() }
        assertEquals("约0.7元", cash.text.toString())
    }
}
