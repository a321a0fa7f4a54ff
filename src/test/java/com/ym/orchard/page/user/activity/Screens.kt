package com.ym.orchard.page.user.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.utils.SettingPreference
import local.server.Backend
import local.server.StandIn
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.math.BigInteger
import java.security.MessageDigest

/** What the account screens' tests share: the stand-in, waiting for its replies, what a dialog shows, a user. */
object Screens {
    /**
     * Seeded from the clock so numbers differ between runs as well as between calls; the seed
     * stays below 90,000,000.
     */
    private var phones = (System.nanoTime() / 1000 % 90_000_000).toInt()

    /** The stand-in, with the app's context set; nobody logged in. */
    fun start(): Backend {
        // Uid, token and user info are cleared so each test starts logged out, whatever an earlier
        // test in the process left behind.
        AppliContext.mAppContext = RuntimeEnvironment.getApplication()
        SettingPreference.setUid("")
        SettingPreference.saveToken("")
        SettingPreference.saveUserInfo(null)
        return StandIn.start().backend
    }

    /** A phone number no other test uses. */
    fun newPhone() = "137" + (10_000_000 + phones++ % 89_999_999)

    /** Runs the main looper until the condition holds (the stand-in answers on io threads). */
    fun waitFor(condition: () -> Boolean) {
        // Ten-second deadline; the assertion fails the test instead of looping forever.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // The sleep lets io threads answer, and idle() then runs the callbacks they posted to
            // the main looper.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The texts the view shows, visible views only. */
    fun texts(view: View): List<String> = when {
        // A hidden or gone group is skipped whole, even if its children are marked visible.
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** The text of the latest dialog that shows (the loading dialog's message or result). */
    fun dialogText(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView).joinToString(" ") }

    /** A user signed up by phone code through the app's API, and logged in as the login screen leaves it. */
    fun logIn(backend: Backend, phone: String = newPhone()): String {
        // Requested first so the backend records a code for this phone; codes[phone]!! throws if
        // it recorded none.
        ApiClient.userApi.requestCode(phone).blockingFirst()
        SettingPreference.setToken(ApiClient.userApi.requestCodeLogin(phone, backend.codes[phone]!!).blockingFirst().result!!.data!!.token)
        SettingPreference.saveUserInfo(ApiClient.userApi.getUserInfo().blockingFirst().result!!.data)
        return phone
    }

    /** The user of the stored token, as the stand-in holds it. */
    fun serverUser() = ApiClient.userApi.getUserInfo().blockingFirst().result!!.data!!

    /**
     * Reading the digest as positive and padding to 32 hex digits keeps leading zeros, so a digest
     * starting 0x0a gives "0a…", not "a…".
     */
    fun md5(text: String) = String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())))
}
