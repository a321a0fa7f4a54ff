/*
 * Tests the login screen's SMS code, password, forgotten-password and one-key paths against the
 * Screens backend, whose codes map exposes the codes it issued. Screens.start() runs at
 * construction and again inside tests to return to a logged-out state; dialogText and waitFor read
 * the dialog shown after each action. Countdown tests swap RxJava's computation scheduler for a
 * TestScheduler so the button's seconds advance only on demand, and restore it in finally.
 * assertLoggedIn checks what a finished login must leave behind.
 */
package com.ym.orchard.page.user.activity

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.drabevia.sdk.mduisdk.AdKeys
import com.drabevia.sdk.mduisdk.AdManager
import com.renlabex.cms.common.Constant
import com.renlabex.cms.utils.SettingPreference
import com.xiaomi.mipush.sdk.MiPushClient
import com.ym.orchard.R
import com.ym.orchard.page.main.ZXMainActivity
import com.ym.orchard.page.user.activity.Screens.dialogText
import com.ym.orchard.page.user.activity.Screens.waitFor
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NewLoginActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Created per test instance, so each test starts with its own Screens.start() backend.
     */
    private val backend = Screens.start()

    /**
     * The extra type=1 opens the phone form; without it the screen shows the one-key layout.
     */
    private fun open(phoneMode: Boolean): NewLoginActivity {
        val intent = Intent(app, NewLoginActivity::class.java)
        if (phoneMode) intent.putExtra("type", 1)
        return Robolectric.buildActivity(NewLoginActivity::class.java, intent).setup().get()
    }

    private fun NewLoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun NewLoginActivity.tap(id: Int) = findViewById<View>(id).performClick()

    /** After login: the user stored, the push alias and the task SDK on the uid, the login screen closed. */
    private fun NewLoginActivity.assertLoggedIn(phone: String?) {
        waitFor { dialogText() == "登录成功" }
        // Another half second of main-looper time lets the screen finish after the success dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(isFinishing)
        val uid = SettingPreference.getUid()
        // The locally stored uid must match the server's user, and the push alias and AdManager's
        // CUID must both be set to it.
        assertEquals(uid, Screens.serverUser().uid)
        if (phone != null) assertEquals(phone, SettingPreference.getUserInfoData().phoneNo)
        assertTrue(MiPushClient.getAllAlias(app).contains(uid))
        assertEquals(uid, AdManager.getInstance(app).getValue(AdKeys.CUID))
    }

    /** A get-code button's countdown: first [counting] and disabled, then after [seconds] enabled again. */
    private fun assertCountsDown(ticks: TestScheduler, getCode: TextView, counting: String, seconds: Long) {
        // triggerActions runs the countdown's first tick without advancing time, which gives the
        // first label; advancing by the full count then reaches the end, where the text and
        // enabled state return.
        ticks.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(counting, getCode.text.toString())
        assertFalse(getCode.isEnabled)
        ticks.advanceTimeBy(seconds, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("获取验证码", getCode.text.toString())
        assertTrue(getCode.isEnabled)
    }

    @Test
    fun smsCodeWithTheResendCountdownThenTheMainScreen() {
        val ticks = TestScheduler() // the countdown's seconds
        // Every computation-scheduler lookup now returns ticks, so the countdown moves only when
        // the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler { ticks }
        try {
            // Set so the test can check that a successful login resets it to 0.
            Constant.force_login = 1 // as after a logout
            Constant.newAwardFlag = 0
            val login = open(phoneMode = true)
            assertEquals(View.VISIBLE, login.findViewById<View>(R.id.id_activity_login_layout).visibility)
            assertEquals("微信一键登录", login.findViewById<TextView>(R.id.id_activity_login_bottom_btn_desc).text.toString())
            val getCode = login.findViewById<TextView>(R.id.id_activity_login_edit_phone_getcode)
            getCode.performClick() // no number yet
            waitFor { dialogText() == "手机号码错误" }

            val phone = Screens.newPhone()
            login.type(R.id.id_activity_login_edit_phone, phone)
            getCode.performClick()
            waitFor { dialogText() == "验证码已发送" }
            assertCountsDown(ticks, getCode, "重新发送(59s)", 59)

            val code = backend.codes[phone]!!
            // Adds one to the issued code modulo 10000 and pads it to four digits, so the wrong
            // code always differs but keeps the same shape: 9999 becomes 0000, 0042 becomes 0043.
            login.type(R.id.id_activity_login_edit_code, String.format("%04d", (code.toInt() + 1) % 10000))
            login.tap(R.id.id_activity_login_btn)
            waitFor { dialogText() == "验证码错误" }
            login.type(R.id.id_activity_login_edit_code, code)
            login.tap(R.id.id_activity_login_btn)
            login.assertLoggedIn(phone)
            assertEquals(ZXMainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            assertEquals(0, Constant.force_login)
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null)
        }
    }

    @Test
    fun forgotPasswordResetWithACodeThenPasswordLogin() {
        // logIn creates a user with this phone; the following start() logs out again, so the
        // password attempt fails because no password is set.
        val phone = Screens.logIn(backend)
        Screens.start() // logged out again: the user has no password yet
        val login = open(phoneMode = true)
        login.tap(R.id.id_activity_login_switch_type)
        assertEquals("免密码登录", login.findViewById<TextView>(R.id.id_activity_login_switch_type).text.toString())
        assertEquals(View.GONE, login.findViewById<View>(R.id.id_activity_login_code_layout).visibility)
        val password = login.findViewById<EditText>(R.id.id_activity_login_edit_password)
        assertEquals(View.VISIBLE, password.visibility)
        login.tap(R.id.id_activity_login_edit_password_show)
        // The eye toggles between visible and hidden password input types; a second tap returns to
        // hidden.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.inputType)
        login.tap(R.id.id_activity_login_edit_password_show)
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, password.inputType)
        login.type(R.id.id_activity_login_edit_phone, phone)
        login.type(R.id.id_activity_login_edit_password, "abc12")
        login.tap(R.id.id_activity_login_btn)
        // Five characters are refused on the screen; six pass that check and reach the server.
        waitFor { dialogText() == "密码少于6位" }
        login.type(R.id.id_activity_login_edit_password, "abc123")
        login.tap(R.id.id_activity_login_btn)
        waitFor { dialogText() == "手机号或密码错误" } // none set yet

        // 忘记密码: a code, a new password, and the screen logs in with it
        login.tap(R.id.id_activity_login_forget)
        val forget = Robolectric.buildActivity(ForgetPassWordActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        assertEquals("忘记密码", forget.findViewById<TextView>(R.id.id_activity_forgetpassword_title).text.toString())
        forget.findViewById<EditText>(R.id.id_activity_forgetpassword_edit_phone).setText(phone)
        forget.findViewById<View>(R.id.id_activity_forgetpassword_getcode).performClick()
        waitFor { dialogText() == "验证码已发送" }
        forget.findViewById<EditText>(R.id.id_activity_forgetpassword_smscode_code).setText(backend.codes[phone])
        forget.findViewById<EditText>(R.id.id_activity_forgetpassword_edit_password).setText("new12")
        forget.findViewById<View>(R.id.id_activity_forgetpassword_confirm).performClick()
        // On this screen the short-password message is a toast, read at once, while the other
        // messages come as dialogs.
        assertEquals("密码少于6位", ShadowToast.getTextOfLatestToast())
        forget.findViewById<EditText>(R.id.id_activity_forgetpassword_edit_password).setText("new123")
        forget.findViewById<View>(R.id.id_activity_forgetpassword_confirm).performClick()
        waitFor { dialogText() == "登录成功" }
        // One second of main-looper time lets the screen close after the success dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(forget.isFinishing)
        // The reset body carries the md5 of the new password, not the typed text; await returns
        // the body of the request that matched the phone.
        assertEquals("phoneNo=$phone&phonePass=" + Screens.md5("new123"),
                backend.await("https://feedapi.example/api/v1/auth/resetPass", phone))
        assertEquals(phone, Screens.serverUser().phoneNo)

        // Logging out again shows that the new password logs in by itself, without the session the
        // reset left.
        Screens.start()
        login.type(R.id.id_activity_login_edit_password, "new123")
        login.tap(R.id.id_activity_login_btn)
        login.assertLoggedIn(phone)
    }

    @Test
    fun forgotPasswordCodeCanBeAskedForAgainAfterTheCountdown() {
        val ticks = TestScheduler() // the countdown's seconds
        RxJavaPlugins.setComputationSchedulerHandler { ticks }
        try {
            val forget = Robolectric.buildActivity(ForgetPassWordActivity::class.java).setup().get()
            forget.findViewById<EditText>(R.id.id_activity_forgetpassword_edit_phone).setText(Screens.newPhone())
            val getCode = forget.findViewById<TextView>(R.id.id_activity_forgetpassword_getcode)
            getCode.performClick()
            waitFor { dialogText() == "验证码已发送" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the dialog closes, the countdown starts
            // This screen's label starts at 60 with a different wording, where the login screen's
            // starts at 59.
            assertCountsDown(ticks, getCode, "(60)秒后获取", 60)
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null)
        }
    }

    @Test
    fun weChatOneKeyLoginThenUserInfo() {
        val login = open(phoneMode = false)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.id_activity_one_key_login_layout).visibility)
        assertEquals("切换手机登录", login.findViewById<TextView>(R.id.id_activity_login_bottom_btn_desc).text.toString())
        // The one-key button logs in without a phone, so assertLoggedIn skips the phone check; the
        // server user is then marked bound and given the default nickname prefix.
        login.tap(R.id.id_activity_one_key_login_btn)
        login.assertLoggedIn(null)
        assertEquals(true, Screens.serverUser().isBindWx)
        assertTrue(SettingPreference.getUserInfoData().nickname!!.startsWith("微信用户"))
    }
}
