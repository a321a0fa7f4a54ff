package com.renlabex.cms.net

import android.app.Application
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.utils.SettingPreference
import okhttp3.HttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiClientTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        AppliContext.mAppContext = RuntimeEnvironment.getApplication()
        server.start()
        // Plain-http requests follow these system properties, so every host in the URLs below
        // reaches the MockWebServer.
        System.setProperty("http.proxyHost", server.hostName)
        System.setProperty("http.proxyPort", server.port.toString())
    }

    @After
    fun tearDown() {
        // Cleared so later tests in the same JVM do not send requests to a stopped server.
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
        server.shutdown()
    }

    @Test
    fun commonParamsAndHeadersAreAddedExceptForYilan() {
        SettingPreference.setUid("u1")
        SettingPreference.saveToken("t1")
        SettingPreference.setUserAgent("orchard-ua")
        // Responses are served in order, one per request: this one for getUserInfo.
        server.enqueue(MockResponse().setBody("""{"status":"200","result":{"data":{"uid":"u1"}}}"""))
        // Body for the yilan call; only its request is checked.
        server.enqueue(MockResponse().setBody("{}"))

        val user = ApiClient.userApi.getUserInfo().blockingFirst()
        assertEquals("u1", user.result?.data?.uid)
        val request = server.takeRequest()
        // a proxied request names the whole URL
        val url = HttpUrl.get(request.requestLine.split(" ")[1])
        assertEquals("feedapi.example", url.host())
        assertEquals("/app/v2/novel/userinfo", url.encodedPath())
        assertEquals("u1", url.queryParameter("uid"))
        assertEquals("t1", url.queryParameter("token"))
        assertEquals("android", url.queryParameter("platform"))
        assertEquals("com.ym.orchard", url.queryParameter("pkg"))
        assertEquals("orchard-ua", request.getHeader("User-Agent"))
        assertEquals("orchard-ua", request.getHeader("web-user-agent"))
        // The aid header carries the stored Android id.
        assertEquals(SettingPreference.getAndroidId(), request.getHeader("aid"))

        // A yilan URL is sent with its own query only; none of the common parameters are added.
        ApiClient.userApi.webApiGet("http://yilan.example/feed?id=7").blockingFirst()
        val yilan = HttpUrl.get(server.takeRequest().requestLine.split(" ")[1])
        assertEquals("7", yilan.queryParameter("id"))
        assertNull(yilan.queryParameter("uid"))
        assertNull(yilan.queryParameter("platform"))
    }
}
