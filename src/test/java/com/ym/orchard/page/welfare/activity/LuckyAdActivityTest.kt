/*
 * Runs the lucky-draw screen against a server whose answers decide each draw, then separately
 * against a server that leaves out the box list. The first test keeps one order: three draws from
 * the counts, the first box opened after one draw, and a triple card that asks for a reward video,
 * after which auto-draw makes the last draw. Every check on UI fed by network replies polls
 * through Welfare.waitFor. The second test installs a MockWebServer and a catch-all exception
 * handler, and restores both in a finally block.
 */
package com.ym.orchard.page.welfare.activity

import android.app.Application
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.proxyByTls
import com.renlabex.cms.utils.SettingPreference
import com.ym.orchard.R
import com.ym.orchard.page.welfare.Welfare
import local.server.StandIn
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LuckyAdActivityTest {

    @Test
    fun theTurntableDrawsWhatTheServerDecidesTheBoxOpensAndTheCardPaysThreeTimes() {
        // Logging in comes before the screen is built, so its first requests already carry the
        // session.
        Welfare.login("13800001402")
        AdDataSupport.init(RuntimeEnvironment.getApplication())
        // The screen reads its ad slot keys from these global fields, so they are set before
        // buildActivity.
        Constant.SdkKey.byte_dance_prize_draw_bottom = "lucky-bottom"
        Constant.SdkKey.byte_dance_prize_draw_result = "lucky-result"
        Constant.SdkKey.byte_dance_exciting_video = "lucky-video"
        val lucky = Robolectric.buildActivity(LuckyAdActivity::class.java).setup().get()
        fun text(id: Int) = lucky.findViewById<TextView>(id).text.toString()
        // The draw count arrives from the server after setup, hence the poll rather than a plain
        // assert.
        Welfare.waitFor { text(R.id.id_activity_lucky_tips_progress_award_num) == "剩余次数：3次" }
        assertEquals("3倍卡数量：0张", text(R.id.id_activity_lucky_tips_progress_award_card_num))
        // Hour and minute sit in two views; joined they must read 01:02.
        assertEquals("01:02", text(R.id.id_activity_lucky_ad_hour) + ":" + text(R.id.id_activity_lucky_ad_minutes))
        assertEquals("1", text(R.id.id_activity_lucky_bottom_progress_value_1))
        Welfare.waitFor { text(R.id.id_activity_lucky_bottom_ad_title) == "Ad 1" } // the bottom banner's ad
        val auto = lucky.findViewById<Switch>(R.id.id_activity_lucky_auto_btn)
        assertFalse(auto.isChecked) // the server's choice while the user has made none

        // a spin: 50 coins, a dialog with its ad that can be closed after 3 s
        lucky.findViewById<View>(R.id.id_activity_lucky_turntable_btn).performClick()
        // The coins dialog opens only once the server has answered the draw.
        Welfare.waitFor { lucky.mCoinsDialog!!.isShowing }
        assertEquals("恭喜获得50金币", lucky.dialogCoinsView!!.text.toString())
        Welfare.waitFor { lucky.dialogCoinsAdTitleView!!.text.toString() == "Ad 1" }
        // The close button starts hidden and is shown later, so the dialog cannot be dismissed at
        // once.
        assertEquals(View.GONE, lucky.dialogCoinsCloseView!!.visibility)
        Welfare.waitFor { lucky.dialogCoinsCloseView!!.visibility == View.VISIBLE }
        lucky.dialogCoinsCloseView!!.performClick()
        assertFalse(lucky.mCoinsDialog!!.isShowing)

        // one draw made: the first box may be opened
        Welfare.waitFor { text(R.id.id_activity_lucky_tips_progress_award_num) == "剩余次数：2次" }
        lucky.findViewById<View>(R.id.id_activity_lucky_bottom_progress_box_2).performClick() // not yet: nothing
        // After one draw the first box is open; tapping it shows the box dialog.
        lucky.findViewById<View>(R.id.id_activity_lucky_bottom_progress_box_1).performClick()
        Welfare.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val box = ShadowDialog.getLatestDialog()
        assertEquals("抽奖次数达到1次", box.findViewById<TextView>(R.id.id_dialog_lucky_box_title).text.toString())
        assertEquals("奖励 100 金币！", box.findViewById<TextView>(R.id.id_dialog_lucky_box_coins).text.toString())
        box.findViewById<View>(R.id.id_dialog_lucky_box_btn).performClick()
        // 50 coins from the spin plus 100 from the box gives 150.
        assertEquals(150, Welfare.coins())

        // the second spin gives a 3x card, which asks for a reward video; with auto-draw on, the next draw follows the video
        auto.isChecked = true
        // Turning the switch on stores 1 in SettingPreference.
        assertEquals(1, SettingPreference.getLuckyAuto())
        lucky.findViewById<View>(R.id.id_activity_lucky_turntable_btn).performClick()
        Welfare.waitFor { lucky.mCoinsDialog!!.isShowing }
        assertEquals("恭喜您获得三倍卡", lucky.dialogCoinsView!!.text.toString())
        Welfare.waitFor { text(R.id.id_activity_lucky_tips_progress_award_card_num) == "3倍卡数量：1张" }
        assertEquals(View.GONE, lucky.dialogCoinsCloseView!!.visibility)
        // This button on the card dialog plays the reward video; afterwards auto-draw makes
        // another draw, paid at three times.
        lucky.mCoinsDialog!!.contentView.findViewById<View>(R.id.id_dialog_lucky_coins_ds_btn).performClick()
        Welfare.waitFor { lucky.mCoinsDialog!!.isShowing }
        assertEquals("恭喜获得50*3金币", lucky.dialogCoinsView!!.text.toString())
        // 150 before, plus 50*3 = 150 from the tripled draw, gives 300.
        assertEquals(300, Welfare.coins())
        // The server's own count confirms that all three draws are used: spin, card spin, then the
        // auto draw after the video.
        assertEquals(0, ApiClient.taskInfoApi.prizeDrawInfo().blockingFirst().result!!.data!!.leftAwardNum)

        // none left: the turntable says so
        auto.isChecked = false
        Welfare.waitFor { lucky.dialogCoinsCloseView!!.visibility == View.VISIBLE }
        lucky.dialogCoinsCloseView!!.performClick()
        lucky.findViewById<View>(R.id.id_activity_lucky_turntable_btn).performClick()
        // With no draws left, a spin only shows a toast.
        Welfare.waitFor { ShadowToast.getTextOfLatestToast() == "还没有抽奖次数" }
    }

    @Test
    fun drawInfoWithoutTheBoxListStillShowsTheDraws() {
        Welfare.login("13800001403")
        // A private server replaces the usual one for this test, so it can give a draw-info reply
        // without the box list.
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() { // this reply only: no box list
            override fun dispatch(request: RecordedRequest) = when {
                // A CONNECT opens a tunnel through a proxy; an empty MockResponse answers it with
                // code 200.
                request.method == "CONNECT" -> MockResponse()
                // The reply has leftAwardNum and nothing else in data.
                request.path.contains("prizeDrawInfo") -> MockResponse().setBody("""{"status":"200","result":{"data":{"leftAwardNum":3}}}""")
                else -> MockResponse().setResponseCode(404)
            }

            // MockWebServer reads its socket policy from peek; UPGRADE_TO_SSL_AT_END switches the
            // connection to TLS after the CONNECT reply, so the tunnelled HTTPS requests can
            // follow.
            override fun peek() = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
        }
        server.proxyByTls()
        val crashes = mutableListOf<Throwable>() // on a phone, an uncaught exception ends the app
        val handler = Thread.currentThread().uncaughtExceptionHandler
        // An exception in the screen's callbacks is collected here instead of ending the run, so
        // the assert below can report it.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            val lucky = Robolectric.buildActivity(LuckyAdActivity::class.java).setup().get()
            Welfare.waitFor { lucky.findViewById<TextView>(R.id.id_activity_lucky_tips_progress_award_num).text.toString() == "剩余次数：3次" }
            // The test passes only if the screen showed the count and nothing reached the handler.
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = handler
            server.shutdown()
            StandIn.start()
        }
    }
}
