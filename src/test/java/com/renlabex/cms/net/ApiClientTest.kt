/*
 * Checks what ApiClient puts on the wire, with a MockWebServer acting as the JVM's http and https
 * proxy and answering by TLS. Each test enqueues replies in order: the first turns the CONNECT
 * tunnel into TLS, the rest answer one API call each, and takeRequest returns requests in the same
 * order. tearDown clears the proxy properties that proxyByTls set and stops the server.
 */
package com.renlabex.cms.net

import android.app.Application
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.utils.SettingPreference
import okhttp3.HttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
    /**
     * JUnit builds a fresh instance per test, so each test gets its own server.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        AppliContext.mAppContext = RuntimeEnvironment.getApplication()
        server.proxyByTls()
    }

    @After
    fun tearDown() {
        for (scheme in listOf("http", "https")) {
            System.clearProperty("$scheme.proxyHost")
            System.clearProperty("$scheme.proxyPort")
        }
        server.shutdown()
    }

    @Test
    fun commonParamsAndHeadersAreAddedExceptForYilan() {
        SettingPreference.setUid("u1")
        SettingPreference.saveToken("t1")
        SettingPreference.setUserAgent("orchard-ua")
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)) // the proxy's tunnel
        server.enqueue(MockResponse().setBody("""{"status":"200","result":{"data":{"uid":"u1"}}}"""))
        // This reply answers the plain http call below; its body is an empty object because only
        // the request is checked.
        server.enqueue(MockResponse().setBody("{}"))

        val user = ApiClient.userApi.getUserInfo().blockingFirst()
        assertEquals("u1", user.result?.data?.uid)
        // The https call first opens a tunnel with CONNECT to port 443, so the API call itself is
        // the next request.
        assertEquals("CONNECT feedapi.example:443 HTTP/1.1", server.takeRequest().requestLine)
        val request = server.takeRequest()
        assertNotNull(request.handshake) // sent by TLS, not in the clear
        // request.path holds only the path and query, so it is joined to the host before HttpUrl
        // parses the parameters.
        val url = HttpUrl.get("https://feedapi.example" + request.path)
        assertEquals("/app/v2/novel/userinfo", url.encodedPath())
        assertEquals("u1", url.queryParameter("uid"))
        assertEquals("t1", url.queryParameter("token"))
        assertEquals("android", url.queryParameter("platform"))
        assertEquals("com.ym.orchard", url.queryParameter("pkg"))
        assertEquals("orchard-ua", request.getHeader("User-Agent"))
        assertEquals("orchard-ua", request.getHeader("web-user-agent"))
        assertEquals(SettingPreference.getAndroidId(), request.getHeader("aid"))

        // A full URL on another host goes through webApiGet; the nulls below show the common
        // parameters are not added to it.
        ApiClient.userApi.webApiGet("http://yilan.example/feed?id=7").blockingFirst()
        // a request by the http proxy names the whole URL
        val yilan = HttpUrl.get(server.takeRequest().requestLine.split(" ")[1])
        assertEquals("7", yilan.queryParameter("id"))
        assertNull(yilan.queryParameter("uid"))
        assertNull(yilan.queryParameter("platform"))
    }

    @Test
    fun passwordsGoInTheBodyNotTheUrl() {
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END))
        server.enqueue(MockResponse().setBody("""{"status":"200","result":{"data":{"uid":"u1"}}}"""))
        // Only one CONNECT is taken: the second https call reuses the tunnel, which is why three
        // replies cover two calls.
        server.enqueue(MockResponse().setBody("""{"status":"200"}"""))

        ApiClient.userApi.passLogin("13800000001", "s3cret").blockingFirst()
        server.takeRequest() // CONNECT
        val login = server.takeRequest()
        // The phone number may stay in the query, but the password must appear only in the form
        // body, exactly as passed in.
        assertEquals("13800000001", HttpUrl.get("https://feedapi.example" + login.path).queryParameter("phoneNo"))
        assertFalse(login.path, login.path.contains("s3cret"))
        assertEquals("phonePass=s3cret", login.body.readUtf8())
        ApiClient.userApi.resetPassWord("13800000001", "n3w", "1234").blockingFirst()
        val reset = server.takeRequest()
        assertFalse(reset.path, reset.path.contains("n3w"))
        assertEquals("phonePass=n3w", reset.body.readUtf8())
    }
}
