/*
 * Drives the two bind screens for a logged-in user, checking both the dialog text each shows and
 * the user record the server then holds. A phone bind first fails with a wrong code and leaves the
 * screen open, then succeeds with the real code, posts "submitSuc" on the bus and finishes. A
 * WeChat bind succeeds once and returns RESULT_OK. A second user's attempt on the same WeChat is
 * refused and leaves that user unbound.
 */
package com.ym.orchard.page.user.activity

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.utils.SettingPreference
import com.ym.orchard.R
import com.ym.orchard.page.user.activity.Screens.dialogText
import com.ym.orchard.page.user.activity.Screens.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Binding a phone (BindPhoneActivity) and WeChat (WxBindActivity) to the logged-in user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindPhoneActivityTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a backend from its own
     * Screens.start() call.
     */
    private val backend = Screens.start()

    @Test
    fun bindAPhoneWithACode() {
        Screens.logIn(backend)
        val posted = ArrayList<String>()
        // Posts on the "WelfareCenterFragment" key are recorded, so the test can check that a
        // successful bind sends exactly one "submitSuc".
        val bus = RxBus.get().register("WelfareCenterFragment", String::class.java)
        bus.subscribe { posted.add(it) }
        val bind = Robolectric.buildActivity(BindPhoneActivity::class.java).setup().get()
        val phone = Screens.newPhone()
        bind.findViewById<EditText>(R.id.id_activity_bind_account).setText(phone)
        bind.findViewById<View>(R.id.id_activity_bind_getcode).performClick()
        waitFor { dialogText() == "验证码发送成功" }
        val code = backend.codes[phone]!!
        // The wrong code is the real one plus one, kept to four digits, so a code "0427" becomes
        // "0428" and "9999" becomes "0000"; the server must then reject it.
        bind.findViewById<EditText>(R.id.id_activity_bind_code).setText(String.format("%04d", (code.toInt() + 1) % 10000))
        bind.findViewById<View>(R.id.bind_phone_button_confirm_text).performClick()
        waitFor { dialogText() == "手机号绑定失败" }
        assertFalse(bind.isFinishing)

        bind.findViewById<EditText>(R.id.id_activity_bind_code).setText(code)
        bind.findViewById<View>(R.id.bind_phone_button_confirm_text).performClick()
        waitFor { bind.isFinishing }
        assertEquals("手机号绑定成功", dialogText())
        assertEquals(listOf("submitSuc"), posted)
        assertEquals(phone, Screens.serverUser().phoneNo)
        // Unregistering removes this test's subscriber from the shared bus key.
        RxBus.get().unregister("WelfareCenterFragment", bus)
    }

    @Test
    fun bindWeChatOnceOnly() {
        Screens.logIn(backend)
        val bind = Robolectric.buildActivity(WxBindActivity::class.java).setup().get()
        bind.findViewById<View>(R.id.id_activity_wxbind_bind).performClick()
        waitFor { dialogText() == "绑定成功" }
        // The main clock is advanced a second after the dialog shows, before the result code and
        // finishing are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(Activity.RESULT_OK, shadowOf(bind).resultCode)
        assertTrue(bind.isFinishing)
        assertEquals(true, SettingPreference.getUserInfoData().isBindWx)
        assertEquals(true, Screens.serverUser().isBindWx)

        // another user on this phone's WeChat
        Screens.logIn(backend)
        // This is the second login's user, so the server must still show isBindWx false and the
        // screen stays open.
        val again = Robolectric.buildActivity(WxBindActivity::class.java).setup().get()
        again.findViewById<View>(R.id.id_activity_wxbind_bind).performClick()
        waitFor { dialogText() == "该微信已绑定其他账号" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(again.isFinishing)
        assertEquals(false, Screens.serverUser().isBindWx)
    }
}
