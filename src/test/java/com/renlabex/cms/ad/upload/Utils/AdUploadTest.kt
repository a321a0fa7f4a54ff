/*
 * A Robolectric test that AdUpload fires each impression and click tracking URL only once per ad,
 * even when both calls repeat, and puts the ad's clickDownX in place of __DOWN_X__.
 */
package com.renlabex.cms.ad.upload.Utils

import android.app.Application
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.common.AppliContext
import local.server.StandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdUploadTest {

    @Test
    fun showAndClickTrackingUrlsAreFiredOnceEach() {
        AppliContext.mAppContext = RuntimeEnvironment.getApplication()
        val backend = StandIn.start().backend
        val ad = NewsEntity()
        // A fresh id for each run keeps requests from other tests or runs out of the count.
        val id = "n" + System.nanoTime()
        ad.imp_tracking = mutableListOf("http://track.adserver.example/track/imp?id=$id&n=1", "http://track.adserver.example/track/imp?id=$id&n=2")
        ad.clk_tracking = mutableListOf("http://track.adserver.example/track/clk?id=$id&x=__DOWN_X__")
        ad.clickDownX = "12"

        AdUpload.onAdImpression(ad)
        AdUpload.onAdClick(ad)
        AdUpload.onAdImpression(ad)
        AdUpload.onAdClick(ad)

        backend.await("http://track.adserver.example/track/clk", "id=$id&x=12")
        backend.await("http://track.adserver.example/track/imp", "id=$id&n=1")
        backend.await("http://track.adserver.example/track/imp", "id=$id&n=2")
        // The pause gives any duplicate request time to arrive; two impression URLs plus one click
        // URL make 3.
        Thread.sleep(500)
        assertEquals(3, backend.received.count { it.contains("id=$id&") })
    }
}
