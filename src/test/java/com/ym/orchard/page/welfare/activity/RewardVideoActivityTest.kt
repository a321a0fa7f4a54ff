package com.ym.orchard.page.welfare.activity

import android.app.Application
import android.widget.TextView
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.Constant
import com.renlabex.cms.utils.SettingPreference
import com.ym.orchard.R
import com.ym.orchard.page.user.contract.UserContract
import com.ym.orchard.page.user.presenter.UserPresenter
import com.ym.orchard.page.welfare.Welfare
import com.ym.orchard.utils.CoinsActivity
import com.ym.orchard.utils.JumpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RewardVideoActivityTest {

    @Test
    fun theRewardVideoPlaysThenTheCoinDialogAndTheUserIsRefreshed() {
        Welfare.login("13800001403")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        AdDataSupport.init(RuntimeEnvironment.getApplication())
        Constant.SdkKey.byte_dance_exciting_video = "reward-video"
        SettingPreference.getUserInfoData().let { it.availCoins = -1; SettingPreference.saveUserInfo(it) } // stale on the device
        var refreshed = 0
        // The presenter is built and dropped and nothing calls it later, so a refresh counted here
        // must be set off by the flow itself.
        UserPresenter(object : UserContract.View { // the 我的 tab's presenter
            override fun updataUserInfoSuc() { refreshed++ }
            override fun updataUserInfoFaild() {}
            override fun bindInviteCodeSuc() {}
        })

        JumpUtils.adJump(NewsEntity().apply { opentype = 1; sid = 1934; coins = "30" }) // the task list's "watch a video" entry
        // nextStartedActivity removes the intent it returns, so the following call yields the coin
        // activity's intent.
        val video = Robolectric.buildActivity(RewardVideoActivity::class.java, app.nextStartedActivity).setup().get()
        Welfare.waitFor { video.isFinishing } // shown, played to its end, closed
        val coins = Robolectric.buildActivity(CoinsActivity::class.java, app.nextStartedActivity.also { assertEquals(30, it.getIntExtra("coins", 0)) }).setup().get()
        assertEquals("阅读奖励  金币+30", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.id_dialog_coins_num).text.toString())
        assertTrue(coins.isFinishing)
        Welfare.waitFor { refreshed == 1 }
        assertEquals(Welfare.coins(), SettingPreference.getUserInfoData().availCoins)
    }
}
