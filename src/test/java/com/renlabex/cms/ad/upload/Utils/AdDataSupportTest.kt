/*
 * Robolectric tests of AdDataSupport's ad caches. A feed getter returns the head of its slot's
 * cache, or null when the cache is empty, and starts a load whose result arrives on the main
 * looper. Native and draw ads are not cached but passed to an AdCallback. Before each test, setUp
 * sets the app context, calls init and gives the feed slots their keys.
 */
package com.renlabex.cms.ad.upload.Utils

import android.app.Application
import android.os.Looper
import com.bytedance.sdk.openadsdk.TTDrawFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdDataSupportTest {

    @Before
    fun setUp() {
        AppliContext.mAppContext = RuntimeEnvironment.getApplication()
        AdDataSupport.init(RuntimeEnvironment.getApplication())
        Constant.SdkKey.byte_dance_news_content_3img = "news3"
        Constant.SdkKey.gdt_app_id = "app"
        Constant.SdkKey.gdt_feed = "gdtFeed"
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun feedAdsAreLoadedCachedPerSlotAndHandedOutOnce() {
        // a miss starts the slot's load
        assertNull(AdDataSupport.getByteDanceNewsFeed())
        assertNull(AdDataSupport.getGdtNewsFeed())
        idle()

        // Ads come out in order from the head of the slot's cache.
        assertEquals("Ad 1 of slot news3", AdDataSupport.getByteDanceNewsFeed()?.description)
        assertEquals("Ad 2 of slot news3", AdDataSupport.getByteDanceNewsFeed()?.description)
        assertEquals("Ad 1 of position gdtFeed", AdDataSupport.getGdtNewsFeed()?.desc)
        // the GDT video slot has a cache of its own, and no key: nothing to hand out
        assertNull(AdDataSupport.getGdtVideoFeed())
        // each hit reloaded the slot: after ad 3, the refills follow
        idle()
        // Ad 3 is the last of the first three-ad load, so the next one comes from a refill,
        // starting again at ad 1.
        assertEquals("Ad 3 of slot news3", AdDataSupport.getByteDanceNewsFeed()?.description)
        assertEquals("Ad 1 of slot news3", AdDataSupport.getByteDanceNewsFeed()?.description)
    }

    @Test
    fun anExpiredHeadEmptiesTheCacheAndReloads() {
        AdDataSupport.getByteDanceNewsFeed()
        idle()
        // Ages the head by 40 minutes and 1 ms, just past its lifetime.
        AdDataSupport.mNewsByteDanceCacheFeed!![0].time -= 40 * 60 * 1000 + 1

        assertNull(AdDataSupport.getByteDanceNewsFeed())
        // One expired head clears the whole list, not just itself.
        assertEquals(0, AdDataSupport.mNewsByteDanceCacheFeed!!.size)
        idle()
        // The load started by the miss refills the slot with three ads.
        assertEquals(3, AdDataSupport.mNewsByteDanceCacheFeed!!.size)
    }

    @Test
    fun nativeAndDrawAdsGoStraightToTheCallback() {
        var banner: TTNativeAd? = null
        AdDataSupport.getByteDanceDetailsBanner(AdCallback { _, ad -> banner = ad })
        val draws = ArrayList<Pair<Int, TTDrawFeedAd?>>()
        // An empty key is the no-key case, and the key is set again before the second call.
        Constant.SdkKey.byte_dance_mini_video = ""
        AdDataSupport.loadDrawVideo(AdCallback { what, ad -> draws.add(what to ad) })
        Constant.SdkKey.byte_dance_mini_video = "mini"
        AdDataSupport.loadDrawVideo(AdCallback { what, ad -> draws.add(what to ad) })
        idle()

        assertNotNull(banner)
        // no key: answered at once with no ad; with one: the slot's single ad
        assertEquals(0 to null, draws[0])
        // The keyless call answers (0, null) at once, and the keyed one adds a second entry with
        // an ad after idle.
        assertEquals(2, draws.size)
        assertNotNull(draws[1].second)
    }
}
