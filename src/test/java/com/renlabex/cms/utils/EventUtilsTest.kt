/*
 * Checks that EventUtils.onEvent sends an event to the log collection endpoint encrypted with the
 * stored app secret. The test stores a 16-character key, fires a search event, waits for the
 * request at the local backend started by StandIn, then decrypts the body back into JSON and
 * compares its action, value and event.
 */
package com.renlabex.cms.utils

import android.app.Application
import android.util.Base64
import com.google.gson.Gson
import com.renlabex.cms.common.AppliContext
import local.server.StandIn
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventUtilsTest {

    @Test
    fun anEventIsPostedEncryptedThroughEventApiClient() {
        AppliContext.mAppContext = RuntimeEnvironment.getApplication()
        val backend = StandIn.start().backend
        val key = "0123456789abcdef"
        SettingPreference.setAppSecret(key)

        EventUtils.onEvent(EventUtils.ACTION_SEARCH, "novel")

        // the body is the encrypted JSON, sent as a JSON string
        val body = backend.await("http://report.example/logCollection/log/v1/userLogCollection", "module=behavior&")
        // The text after the first & is a JSON string literal, so Gson strips its quotes and
        // escapes, leaving the Base64 ciphertext.
        val sent = Gson().fromJson(body.substringAfter('&'), String::class.java)
        // AES in ECB mode with PKCS5 padding, keyed by the raw bytes of the 16-character secret,
        // which gives a 128-bit key.
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"))
        val json = JSONObject(String(cipher.doFinal(Base64.decode(sent, Base64.NO_WRAP))))
        assertEquals(EventUtils.ACTION_SEARCH, json.getString("action"))
        assertEquals("novel", json.getString("value"))
        assertEquals(EventUtils.EVENT, json.getString("event"))
    }
}
