package com.renlabex.cms.utils

import android.app.Application
import android.util.Base64
import com.google.gson.Gson
import com.renlabex.cms.common.AppliContext
import okhttp3.HttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventUtilsTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        AppliContext.mAppContext = RuntimeEnvironment.getApplication()
        server.start()
        System.setProperty("http.proxyHost", server.hostName)
        System.setProperty("http.proxyPort", server.port.toString())
    }

    @After
    fun tearDown() {
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
        server.shutdown()
    }

    @Test
    fun anEventIsPostedEncryptedThroughEventApiClient() {
        val key = "0123456789abcdef"
        SettingPreference.setAppSecret(key)
        server.enqueue(MockResponse().setBody("""{"status":"200"}"""))

        EventUtils.onEvent(EventUtils.ACTION_SEARCH, "novel")

        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        val url = HttpUrl.get(request.requestLine.split(" ")[1])
        assertEquals("POST", request.method)
        assertEquals("report.example", url.host())
        assertEquals("/logCollection/log/v1/userLogCollection", url.encodedPath())
        assertEquals("behavior", url.queryParameter("module"))
        // the body is the encrypted JSON, sent as a JSON string
        val sent = Gson().fromJson(request.body.readUtf8(), String::class.java)
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"))
        val json = JSONObject(String(cipher.doFinal(Base64.decode(sent, Base64.NO_WRAP))))
        assertEquals(EventUtils.ACTION_SEARCH, json.getString("action"))
        assertEquals("novel", json.getString("value"))
        assertEquals(EventUtils.EVENT, json.getString("event"))
    }
}
