/*
 * Robolectric tests of AdDialog. The first logs a user in on the StandIn backend and shows the
 * reward dialog for the bubble award. It checks the texts, ad area and countdown, then taps the
 * double button, which plays the reward video and replaces the dialog with a doubled one; the
 * server balance must agree with the doubled amount. The second shows the sign-in dialog and then
 * its doubled version, and waits until each has one view in its ad layout. Replies arrive on io
 * threads, so every wait idles the main looper.
 */
package com.renlabex.cms.ad.dialog

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renlabex.cms.R
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.model.CoinEntity
import com.renlabex.cms.utils.SettingPreference
import local.server.StandIn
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdDialogTest {

    /** Runs the main looper until the condition holds (the replies come from the stand-in on io threads). */
    private fun waitFor(condition: () -> Boolean) {
        // A 10 s deadline: once it passes the assert fails the test instead of looping forever.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(20)
            // Idling after each sleep lets callbacks posted from io threads run before the
            // condition is checked again.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Always reads from the newest dialog, so after the double tap it finds the replacement
     * dialog's views.
     */
    private fun text(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id)!!

    @Test
    fun rewardDialogThenRewardVideoThenTheDoubledDialog() {
        val app = RuntimeEnvironment.getApplication()
        AppliContext.mAppContext = app
        val standIn = StandIn.start()
        val phone = "13800000002"
        // The backend keeps the code it sent to each phone, so the login can use it.
        ApiClient.userApi.requestCode(phone).blockingFirst()
        val login = ApiClient.userApi.requestCodeLogin(phone, standIn.backend.codes[phone]!!).blockingFirst()
        SettingPreference.setToken(login.result!!.data!!.token)
        AdDataSupport.init(app)
        // Gives the reward video slot a key for the double button to load.
        Constant.SdkKey.bubble_popup_video = "bubble-video"
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val calls = ArrayList<String>()

        AdDialog.showRewardDialog(activity, CoinEntity.REWARD_BUBBLES.toLong(), "bubble-1", object : AdDialogCallback {
            override fun adClose() { calls.add("close") }
            override fun onClick(view: View) { calls.add("click") }
            override fun dismissAd(view: View) { calls.add("dismiss") }
        })
        // the slot's ad is fetched, the award recorded, then the reward dialog shows
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val normal = ShadowDialog.getLatestDialog()
        assertEquals("恭喜获得50金币", text(R.id.id_dialog_datecoins_coin).text.toString())
        // The status line shows the coins and their cash value: 50 coins ≈ 0.005, and after
        // doubling 100 ≈ 0.01.
        assertEquals("50≈0.005元", text(R.id.id_dialog_datecoins_status).text.toString())
        assertEquals(View.VISIBLE, normal.findViewById<View>(R.id.id_dialog_result_ad_layout)!!.visibility)
        assertEquals("金币翻倍", text(R.id.id_dialog_time_reward_double_btn).text.toString())
        // 3, 2, 1, then (some 3 s after the window is up) the close button
        assertEquals("3", text(R.id.id_dialog_date_coins_text).text.toString())
        // Moving the clock 4 s runs past the 3-second countdown, so the close button must show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(View.VISIBLE, normal.findViewById<View>(R.id.id_dialog_datecoins_close)!!.visibility)

        // the button plays the reward video; when it closes the award is doubled
        text(R.id.id_dialog_time_reward_double_btn).performClick()
        // The old dialog object is kept so the test can tell when a new one is on top.
        waitFor { ShadowDialog.getLatestDialog() !== normal }
        // The callback sees the click and the dismissal, but not adClose.
        assertEquals(listOf("click", "dismiss"), calls)
        assertEquals("恭喜获得50金币", text(R.id.id_dialog_datecoins_coin).text.toString())
        assertEquals("100≈0.01元", text(R.id.id_dialog_datecoins_status).text.toString())
        assertEquals(View.GONE, text(R.id.id_dialog_time_reward_double_btn).visibility)
        // The server's available coins match the doubled dialog's 100.
        assertEquals(100, ApiClient.userApi.getUserInfo().blockingFirst().result!!.data!!.availCoins)
    }

    @Test
    fun theSignInDialogThenTheDoubledOneEachGetTheirGdtAd() {
        val app = RuntimeEnvironment.getApplication()
        AppliContext.mAppContext = app
        AdDataSupport.init(app)
        // The GDT app id and the sign-in slot key are set so that each dialog can load its ad.
        Constant.SdkKey.gdt_app_id = "gdt-app"
        Constant.SdkKey.gdt_sign = "gdt-signin"
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val gdt = NewsEntity().apply { sid = 141 } // the sign-in slot's GDT ad, loaded by SdkAdUtils for each dialog
        val award = CoinEntity().apply { coins = 10; availableCoins = 10 }

        AdDialog.showSignIn(activity, gdt, award, View.OnClickListener { })
        val signIn = ShadowDialog.getLatestDialog()
        // The dialog shows at once, and its ad view is added later, when the load answers.
        waitFor { signIn.findViewById<ViewGroup>(R.id.id_dialog_ad_layout).childCount == 1 }
        // The doubled dialog accepts a null listener.
        AdDialog.showSignInDouble(activity, gdt, award, null)
        val doubled = ShadowDialog.getLatestDialog()
        waitFor { doubled.findViewById<ViewGroup>(R.id.id_dialog_ad_layout).childCount == 1 }
    }
}
