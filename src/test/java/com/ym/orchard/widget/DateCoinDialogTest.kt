package com.ym.orchard.widget

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.ApiClient
import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.CenterDialog
import com.ym.orchard.page.welfare.Welfare
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DateCoinDialogTest {

    @Test
    fun theSignInCoinDialogsShowTheirCoinsAndTheirAds() {
        Welfare.login("13800001407")
        AdDataSupport.init(RuntimeEnvironment.getApplication())
        Constant.SdkKey.byte_dance_sign = "sign-dialog"
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The key includes the current time, so it differs between runs; the award's coins,
        // availableCoins and cash feed the texts checked below.
        val award = ApiClient.newsInfoApi.storeCoin("sign-" + System.currentTimeMillis(), 256).blockingFirst().result!!.data!!

        // the popup: loading, then the coins and the sign-in slot's ad
        val popup = DateCoinDialog(activity)
        popup.showDateCoinLoading()
        assertTrue(popup.isShowing)
        assertEquals(View.VISIBLE, popup.contentView.findViewById<View>(R.id.id_dialog_datecoins_loading_layout).visibility)
        popup.setDateCoinContent("恭喜获得${award.coins}金币", "${award.availableCoins}≈${award.cash}元", false)
        popup.setDateCoinAdView(ApiClient.homeDataApi.getAds("280").blockingFirst().result!!.data!![0])
        assertEquals(View.VISIBLE, popup.contentView.findViewById<View>(R.id.id_dialog_datecoins_result_layout).visibility)
        // The coin text reads back with two trailing spaces that the call did not pass, so the
        // dialog adds them; the status text stays as given, 10≈0.001元.
        assertEquals("恭喜获得10金币  ", popup.contentView.findViewById<TextView>(R.id.id_dialog_datecoins_coin).text.toString())
        assertEquals("10≈0.001元", popup.contentView.findViewById<TextView>(R.id.id_dialog_datecoins_status).text.toString())
        val ad = popup.contentView.findViewById<ViewGroup>(R.id.id_dialog_datecoins_ad_layout)
        assertEquals("签到领金币", ad.findViewById<TextView>(R.id.id_dialog_datecoins_ad_title).text.toString())
        assertEquals("每日签到，金币翻倍", ad.findViewById<TextView>(R.id.id_dialog_description).text.toString())
        popup.setDateCoinAdView(null) // no ad to show: the ad area stays as it was
        // The count stays 1, the view added by the ad set above.
        assertEquals(1, ad.childCount)
        popup.setDateCoinAdView(NewsEntity().apply { sid = 3; image_render_type = 5 }) // a render type with no layout: no ad
        // The previous ad view is removed even though none replaces it.
        assertEquals(0, ad.childCount)
        var doubled = false
        // Clicking the double button both calls this listener and dismisses the popup, checked
        // together below.
        popup.setOnClickListener(View.OnClickListener { doubled = true }) // the "double coins" button's job, for its caller
        popup.contentView.findViewById<View>(R.id.id_dialog_time_reward_double_btn).performClick()
        assertTrue(doubled && !popup.isShowing)

        // the CenterDialog coin dialogs, with the ByteDance ad of their slot
        val feedAd = ApiClient.homeDataApi.getAds("284").blockingFirst().result!!.data!![0]
        CenterDialog.showDialogSignIn(activity, award.coins, feedAd, View.OnClickListener { })
        val signIn = ShadowDialog.getLatestDialog()
        assertEquals("+10 金币", signIn.findViewById<TextView>(R.id.id_dialog_signin_coins).text.toString())
        Welfare.waitFor { signIn.findViewById<TextView>(R.id.id_dialog_signin_ad_title).text.toString() == "Ad 1" }
        assertEquals(View.VISIBLE, signIn.findViewById<View>(R.id.id_dialog_signin_ad_layout).visibility)
        CenterDialog.showDialogDoubleDate(activity, feedAd, award)
        val double = ShadowDialog.getLatestDialog()
        // The double dialog puts the award's coins in its title and the coins-to-cash text below
        // it, the same 10≈0.001元 as the popup.
        assertEquals("恭喜获得10金币", double.findViewById<TextView>(R.id.id_dialog_signin_title).text.toString())
        assertEquals("10≈0.001元", double.findViewById<TextView>(R.id.id_dialog_signin_coins).text.toString())
        Welfare.waitFor { double.findViewById<TextView>(R.id.id_dialog_signin_ad_title).text.toString() == "Ad 1" }
    }
}
