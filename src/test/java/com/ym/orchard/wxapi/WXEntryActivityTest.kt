/*
 * Replays WeChat's pay and auth responses through the opensdk's own intent path and checks what
 * each entry activity does with them: payment results reach the member-centre subscriber on RxBus
 * and the activity finishes, and an auth response is logged with its type and code before the
 * activity finishes.
 */
package com.ym.orchard.wxapi

import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.net.RxBus
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import com.ym.orchard.utils.server.PayResultEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** WeChat's answers reach the app as intents to its wxapi activities, built and parsed by the opensdk. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WXEntryActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The intent WeChat sends the entry activity with its response. */
    private fun fromWeChat(entry: String, resp: BaseResp): Intent {
        // The response writes itself into the bundle; the token key entry is added alongside it.
        val bundle = Bundle()
        resp.toBundle(bundle)
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        val args = MMessageActV2.Args()
        args.targetPkgName = app.packageName
        args.targetClassName = app.packageName + ".wxapi." + entry
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID"
        args.bundle = bundle
        // send starts an activity on the application, which Robolectric records instead of
        // running, so the recorded intent is returned for the test to build the activity with.
        assertTrue(MMessageActV2.send(app, args))
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun payResponsesGoToTheMemberCentre() {
        AppliContext.mAppContext = app
        val results = ArrayList<PayResultEntity>()
        // Subscribed before either activity is created, so both results are collected in order.
        RxBus.get().register("MemberCenterFragment", PayResultEntity::class.java).subscribe { results.add(it) }
        val paid = PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK; prepayId = "wx-prepay-1" }
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity::class.java, fromWeChat("WXPayEntryActivity", paid)).create().get().isFinishing)
        val cancelled = PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL; errStr = "用户取消" }
        Robolectric.buildActivity(WXPayEntryActivity::class.java, fromWeChat("WXPayEntryActivity", cancelled)).create()
        // Both results carry pay type 2; the success text includes the prepay id, and the
        // cancellation text is the response's errStr.
        assertEquals(listOf(true, false), results.map { it.isPaySuc })
        assertEquals(listOf(2, 2), results.map { it.payType })
        assertTrue(results[0].txt.contains("wx-prepay-1"))
        assertEquals("用户取消", results[1].txt)
    }

    @Test
    fun authResponseIsParsedAndTheEntryCloses() {
        val auth = SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-code"; state = "login" }
        assertTrue(Robolectric.buildActivity(WXEntryActivity::class.java, fromWeChat("WXEntryActivity", auth)).create().get().isFinishing)
        // Type 1 and errCode 0 are the auth response's type and ERR_OK, which the callback logs
        // under its tag.
        assertTrue(ShadowLog.getLogsForTag("WXCallbackActivity").any { it.msg == "response type 1, errCode 0" })
    }
}
