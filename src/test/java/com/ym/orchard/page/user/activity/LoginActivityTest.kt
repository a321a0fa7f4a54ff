/*
 * Checks the older login screen by phone code and by WeChat. Each test opens the screen with an
 * explicit intent and ends in assertLoggedIn. That helper requires the success dialog and the
 * finished screen. It also requires the stored uid to match the server's user, the push alias and
 * the ad SDK's CUID.
 */
package com.ym.orchard.page.user.activity

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.drabevia.sdk.mduisdk.AdKeys
import com.drabevia.sdk.mduisdk.AdManager
import com.renlabex.cms.utils.SettingPreference
import com.xiaomi.mipush.sdk.MiPushClient
import com.ym.orchard.R
import com.ym.orchard.page.user.activity.Screens.dialogText
import com.ym.orchard.page.user.activity.Screens.waitFor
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
import java.time.Duration

/** The older login screen: nothing starts it, so it runs by intent. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A backend per test instance, whose codes map holds the code sent to each phone.
     */
    private val backend = Screens.start()

    /**
     * An explicit intent is passed so the activity has one to read, as when started by another
     * screen.
     */
    private fun open() = Robolectric.buildActivity(LoginActivity::class.java, Intent(app, LoginActivity::class.java)).setup().get()

    /**
     * The clock is advanced 500 ms after the dialog before checking that the screen finishes. The
     * uid is then checked against the server, the MiPush aliases and the ad SDK's CUID, so a login
     * must register all three.
     */
    private fun LoginActivity.assertLoggedIn() {
        waitFor { dialogText() == "登录成功" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(isFinishing)
        val uid = SettingPreference.getUid()
        assertEquals(uid, Screens.serverUser().uid)
        assertTrue(MiPushClient.getAllAlias(app).contains(uid))
        assertEquals(uid, AdManager.getInstance(app).getValue(AdKeys.CUID))
    }

    @Test
    fun codeLoginWithTheButtonCountdown() {
        val login = open()
        val getCode = login.findViewById<TextView>(R.id.id_activity_login_getcode)
        getCode.performClick()
        // An empty phone is refused locally with a toast, so no code is requested.
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast())
        val phone = Screens.newPhone()
        login.findViewById<EditText>(R.id.id_activity_login_account).setText(phone)
        getCode.performClick()
        waitFor { backend.codes[phone] != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // The countdown starts at 60 s, so 10 s on it reads 60 - 10 = 50 and the button stays
        // disabled.
        assertEquals("重新发送(50s)", getCode.text.toString())
        assertTrue(!getCode.isEnabled)
        // A further 51 s takes the total to 61 s, past the 60 s countdown, so the button is
        // enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51))
        assertTrue(getCode.isEnabled)

        login.findViewById<EditText>(R.id.id_activity_login_code).setText(backend.codes[phone])
        login.findViewById<View>(R.id.id_activity_login_btn).performClick()
        login.assertLoggedIn()
        assertEquals(phone, SettingPreference.getUserInfoData().phoneNo)
    }

    @Test
    fun weChatLogin() {
        val login = open()
        // The WeChat login needs no phone, and its user comes back with isBindWx set.
        login.findViewById<View>(R.id.id_activity_login_wechat).performClick()
        login.assertLoggedIn()
        assertEquals(true, SettingPreference.getUserInfoData().isBindWx)
    }
}
