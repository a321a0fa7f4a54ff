package com.ym.orchard.page.main

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.net.model.data.CoinsEntity
import com.renlabex.cms.utils.SdkAdUtils
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils
import com.renlabex.video.page.fragment.VideoListFragment
import com.ym.orchard.R
import com.ym.orchard.page.main.MainScreen.waitFor
import com.ym.orchard.page.user.activity.NewLoginActivity
import com.ym.orchard.page.user.activity.StepFragment
import com.ym.orchard.page.user.fragment.UserFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.security.Permission
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZXMainActivityTest {

    /**
     * `single` throws unless exactly one fragment is visible, so each check also proves the other
     * tabs are hidden.
     */
    private fun shown(main: ZXMainActivity) = main.supportFragmentManager.fragments.single { it.isVisible }

    /**
     * Reads the newest dialog only. Call it after waiting for the intended dialog, or it reads an
     * older one.
     */
    private fun text(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    /** Logged out: the login dialog; the tabs by tap and by the bus; the rules refreshed; back once, then twice. */
    @Test
    fun tabsLoginDialogBusAndBack() {
        MainScreen.setUp()
        SettingPreference.setCancelUpdateDate(RuntimeEnvironment.getApplication(), Utils.getNowDate()) // the update, put off today, is its own job
        val main = MainScreen.start().get()
        assertTrue(shown(main) is StepFragment)
        // the member cards and coin rules, refreshed on resume
        waitFor { SettingPreference.getCoinsData().isNotEmpty() && SettingPreference.getMemberData().isNotEmpty() }
        // The coin rules are kept as a string in preferences; they are parsed back here to read
        // the coins field.
        assertEquals("3000", (Utils.str2Obj(SettingPreference.getCoinsData(), CoinsEntity::class.java) as CoinsEntity).coins)

        // the login dialog of a logged-out user: its phone button opens the phone login
        val login = ShadowDialog.getLatestDialog()
        assertTrue(login.isShowing)
        login.findViewById<View>(R.id.id_dialog_login_phone).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(NewLoginActivity::class.java.name, started.component!!.className)
        // NewLoginActivityTest opens the phone login with type 1. The default of 0 makes this fail
        // when no extra is sent.
        assertEquals(1, started.getIntExtra("type", 0))
        assertFalse(login.isShowing)

        // 看看 by tap: the videos, no bottom ad; 我的 by the bus key
        main.id_main_navigation.getChildAt(1).performClick()
        assertTrue(shown(main) is VideoListFragment)
        assertEquals(View.GONE, main.id_main_bottom_ad.visibility)
        RxBus.get().post("open_main_page", 4)
        waitFor { shown(main) is UserFragment }
        // The selected id is the bus key, 4, not the child index: 我的 is child 2 of the navigation.
        assertEquals(4, main.id_main_navigation.getSelectId())
        RxBus.get().post("open_main_page", 7) // no such tab: stays
        // The trivial wait lets the posted 7 be handled before the check. Without it the check
        // could run first and pass without testing anything.
        waitFor { true }
        assertTrue(shown(main) is UserFragment)

        // back once: a toast, still open; 1.5 s on, once is a toast again; twice exits
        main.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        // 1.6 s is past the 1.5 s window, so the next press counts as a first press again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        main.onBackPressed()
        assertFalse(main.isFinishing)
        val exits = ArrayList<Int>()
        // checkExit records the status and throws so the test JVM stays up. checkPermission is
        // left empty so every other permission check still passes.
        System.setSecurityManager(object : SecurityManager() { // Utils.onExit ends the process: held here
            override fun checkExit(status: Int) { exits.add(status); throw SecurityException() }
            override fun checkPermission(perm: Permission) {}
        })
        try {
            // The SecurityException caught here is the one thrown by checkExit.
            main.onBackPressed()
        } catch (e: SecurityException) {
        } finally {
            // Cleared in finally so later code runs without this manager whatever happens above.
            System.setSecurityManager(null)
        }
        assertTrue(main.isFinishing)
        // Exactly one exit was asked for, with status 0.
        assertEquals(listOf(0), exits)
    }

    /** The novel init kept from the start; 走走's 如何赚钱, 我的's 明细 and 邀请好友 open its pages. */
    @Test
    fun theInitIsKeptAndItsPagesOpen() {
        MainScreen.setUp()
        // With 0 no sign-in dialog opens here; the sign-in test shows it is 1 after set-up and
        // login.
        Constant.home_signin = 0
        MainScreen.login("13800000907")
        val main = MainScreen.start().get()
        // The init info arrives after the start; the slot id and coin URL below come from it.
        waitFor { SettingPreference.getInitInfoData() != null }
        assertEquals("collect-banner", SettingPreference.getCollectSlotId())
        assertEquals("http://h5.feedapi.example/h5/coin.html", SettingPreference.getCoinUrl())
        val app = shadowOf(RuntimeEnvironment.getApplication())
        main.supportFragmentManager.findFragmentByTag("fragment6")!!.view!!.findViewById<View>(R.id.id_fragment_step_title).performClick()
        assertEquals("http://h5.feedapi.example/h5/make_money.html", app.nextStartedActivity.getStringExtra("url"))
        main.id_main_navigation.getChildAt(2).performClick()
        val page = main.supportFragmentManager.findFragmentByTag("fragment4")!!.view!!
        // Each click starts one activity. nextStartedActivity takes them in order, so each check
        // reads the page its click just opened.
        for ((id, name) in listOf(R.id.user_member_coins_mingxi to "coin", R.id.id_fragment_user_invite_img to "invite")) {
            page.findViewById<View>(id).performClick()
            assertEquals("http://h5.feedapi.example/h5/$name.html", app.nextStartedActivity.getStringExtra("url"))
        }
    }

    /** home_signin on: the sign-in dialog with its coins and ad, the reward video, the doubled dialog; no second sign-in today. */
    @Test
    fun signInThenTheDoubledRewardAfterTheVideo() {
        val backend = MainScreen.setUp().backend
        MainScreen.login("13800000901")
        SettingPreference.setCancelUpdateDate(RuntimeEnvironment.getApplication(), Utils.getNowDate()) // the update, put off today, is its own job
        assertEquals(1, Constant.home_signin)
        // as in a new process: SdkAdUtils keeps the GDT loader of the first sign-in dialog, which its ads go to
        SdkAdUtils::class.java.getDeclaredField("mNativeSignDialogExpressAD").apply { isAccessible = true }.set(null, null)
        val main = MainScreen.start()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val signIn = ShadowDialog.getLatestDialog()
        // The text is "恭喜获得N金币"; stripping both ends leaves N. Any other text makes toInt throw.
        val coins = text(R.id.id_dialog_datecoins_coin).removePrefix("恭喜获得").removeSuffix("金币").toInt()
        assertEquals("看视频  领翻倍", text(R.id.id_dialog_time_reward_double_btn))
        val ad = signIn.findViewById<ViewGroup>(R.id.id_dialog_ad_layout) // the sign-in slot's GDT ad, by the config's signin_popup key
        waitFor { ad.childCount == 1 }
        assertEquals("Ad 1 of position gdt-signin", ((ad.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text.toString())
        assertEquals(coins, SettingPreference.getUserInfoData().availCoins) // added to the user
        // The coins are credited when the dialog shows, before any doubling, and client and server
        // agree.
        assertEquals(coins, ApiClient.userApi.getUserInfo().blockingFirst().result!!.data!!.availCoins)

        signIn.findViewById<View>(R.id.id_dialog_time_reward_double_btn).performClick()
        waitFor { ShadowDialog.getLatestDialog() !== signIn }
        assertEquals("我知道了", text(R.id.id_dialog_time_reward_double_btn))
        // With 100 coins this reads "200≈0.02元": 10000 coins make 1 元.
        assertEquals("${coins * 2}≈${coins * 2 / 10000f}元", text(R.id.id_dialog_datecoins_status))
        // The total is coins × 2: the video adds the award once more, not twice more.
        assertEquals(coins * 2, ApiClient.userApi.getUserInfo().blockingFirst().result!!.data!!.availCoins)

        // back from a pause the sign-in is asked again; done today, so no dialog and no coins
        val doubled = ShadowDialog.getLatestDialog()
        // Both counts are taken before the pause, so only this resume's requests are compared.
        val asked = backend.main.asked.count { it == "signIn" }
        val signIns = backend.main.signIns.size // other tests' main screens sign in too
        main.pause().resume()
        waitFor { backend.main.asked.count { it == "signIn" } == asked + 1 }
        // Gives an unwanted sign-in time to arrive before the check that none did.
        Thread.sleep(200)
        waitFor { true }
        assertEquals(signIns, backend.main.signIns.size)
        assertTrue(ShadowDialog.getLatestDialog() === doubled)
        assertEquals(coins * 2, ApiClient.userApi.getUserInfo().blockingFirst().result!!.data!!.availCoins)
    }
}
