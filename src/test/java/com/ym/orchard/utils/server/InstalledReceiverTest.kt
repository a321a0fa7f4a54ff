package com.ym.orchard.utils.server

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.utils.InstalledUtils
import com.ym.orchard.page.main.MainScreen
import com.ym.orchard.page.main.MainScreen.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InstalledReceiverTest {

    /** On the main screen: an installed package that a downloaded ad tracks reports its tracking URLs; another package, nothing. */
    @Test
    fun anInstalledAdAppReportsItsTracking() {
        val backend = MainScreen.setUp().backend
        MainScreen.start()
        // Cleared first so exactly one entry is present when counting.
        InstalledUtils.mData.clear() // other tests' downloads
        val track = "http://api.adhost.example/track/installed"
        InstalledUtils.addData(NewsEntity().apply { pkg = "com.example.game"; installSucc = mutableListOf("$track?ad=7") })
        val app = RuntimeEnvironment.getApplication()

        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")))
        waitFor { true }
        // The broadcast for an untracked package must leave the single entry in place.
        assertEquals(1, InstalledUtils.mData.size)
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")))
        waitFor { InstalledUtils.mData.isEmpty() }
        assertEquals("ad=7", backend.await(track, "ad=7"))
        // Counting received URLs with the tracking prefix shows the report was sent once, not
        // repeated.
        assertEquals(1, backend.received.count { it.startsWith(track) })
    }
}
