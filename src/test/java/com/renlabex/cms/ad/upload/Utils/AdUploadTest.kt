package com.renlabex.cms.ad.upload.Utils

import android.app.Application
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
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
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdUploadTest {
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
    fun showAndClickTrackingUrlsAreFiredOnceEach() {
        val ad = NewsEntity()
        ad.imp_tracking = mutableListOf("http://track.example/imp?n=1", "http://track.example/imp?n=2")
        ad.clk_tracking = mutableListOf("http://track.example/clk?x=__DOWN_X__")
        ad.clickDownX = "12"
        repeat(3) { server.enqueue(MockResponse()) }

        AdUpload.onAdImpression(ad)
        AdUpload.onAdClick(ad)
        AdUpload.onAdImpression(ad)
        AdUpload.onAdClick(ad)

        val paths = (1..3).map { server.takeRequest(5, TimeUnit.SECONDS)!!.requestLine.split(" ")[1] }.sorted()
        assertEquals(listOf("http://track.example/clk?x=12", "http://track.example/imp?n=1", "http://track.example/imp?n=2"), paths)
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS))
    }
}
