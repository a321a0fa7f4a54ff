/*
 * Tests the video player screen, opened through JumpUtils.videoDetailsJump with a video taken from
 * the recommended feed. videos() must run before any playback, because it registers every feed URL
 * with ShadowMediaPlayer. The reward state is written into SettingPreference before the screen
 * starts, so the watch ring starts from it. The player is read through VideoPlayerViewManager and
 * the coins through NewsRun.coins(). Each test destroys the screen's controller through
 * NewsRun.last when it ends.
 */
package com.ym.orchard.page.home.activity

import com.ym.orchard.page.main.MainScreen.waitFor
import android.app.Application
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.model.VideoProgressEntity
import com.renlabex.cms.utils.DateUtils
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.video.page.play.VideoPlayerViewManager
import com.ym.orchard.R
import com.ym.orchard.page.home.NewsRun
import com.ym.orchard.page.home.adapter.NewsAdapter
import com.ym.orchard.utils.JumpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** A video from the news feed: played with its title, author and date, the watch ring paying, the related list reloading the screen in place. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoViewingActivityTest {

    private fun videos(): List<NewsEntity> {
        // The same feed request as the recommended channel, first page, slot 274, ten items.
        val all = ApiClient.collectDataApi.getNewsData("app/v2/novel/news/fetchWithVideoAndAds", "tuijian", "1", "", "274", "10", "").blockingFirst().result!!.data!!
        // Each URL is registered with a 90000 ms duration and zero preparation delay, because the
        // shadow player needs media info for every source it is handed. Items that are not videos
        // are registered as well.
        all.forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.url), ShadowMediaPlayer.MediaInfo(90000, 0)) }
        return all.filter { it.type == 2 }
    }

    private fun text(screen: VideoViewingActivity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun playsPaysAfterAMinuteAndReloadsInPlace() {
        NewsRun.login("13800000305")
        // 58 s watched earlier today
        SettingPreference.saveVideoProgress(VideoProgressEntity().time(DateUtils.getCurrentDate(DateUtils.dateFormatYMD)).progress(58000))
        // The first type-2 item of the feed, the video with the title 清晨的果园.
        val video = videos()[0]
        JumpUtils.videoDetailsJump(video)
        val screen = NewsRun.started(VideoViewingActivity::class.java)
        try {
            playing(screen, video)
        } finally {
            NewsRun.last.pause().stop().destroy() // its watch timer stops with it
        }
    }

    private fun playing(screen: VideoViewingActivity, video: NewsEntity) {
        // The header texts are its description, author name and date.
        assertEquals(listOf("清晨的果园", "果园频道", "2026-12-01"), listOf(text(screen, R.id.id_item_video_viewing_desc), text(screen, R.id.id_item_video_viewing_author_name), text(screen, R.id.id_item_video_viewing_author_time)))
        waitFor { VideoPlayerViewManager.isPlaying() }
        assertEquals(video.url, VideoPlayerViewManager.getVideoItemData()!!.playUrl)
        // the day's ad
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }

        // the minute completes: the video award
        val coins = NewsRun.coins()
        // With 58000 ms already saved for today, about two more seconds of play complete the
        // minute and add 10 coins. The starting balance is read after the ad dialog has shown.
        waitFor { NewsRun.coins() == coins + 10 }

        val related = screen.findViewById<RecyclerView>(R.id.id_activity_video_viewing_recyclerview)
        val list = related.adapter as NewsAdapter
        // The related list fills to nine items, and the ad list below it holds one row.
        waitFor { list.list.size == 9 }
        val ads = screen.findViewById<RecyclerView>(R.id.id_activity_video_viewing_ad)
        waitFor { ads.adapter!!.itemCount == 1 }
        assertEquals("视频页广告", NewsRun.row(ads, 0).findViewById<TextView>(R.id.news_detail_ad_title).text.toString())
        NewsRun.row(related, 0).findViewById<View>(R.id.id_layout_news_del).performClick()
        // Deleting row 0 drops the list from 9 to 8 with no wait in between.
        assertEquals(8, list.list.size)

        // a related video plays here, through the screen's bus key
        val next = list.list.indexOfLast { it.type == 2 }
        // The URL is read before the click, because the screen reloads in place and its list can
        // change afterwards.
        val nextUrl = list.list[next].url
        NewsRun.row(related, next).performClick()
        waitFor { VideoPlayerViewManager.getVideoItemData()!!.playUrl == nextUrl && VideoPlayerViewManager.isPlaying() }
        // No new activity was started: the related video plays inside this same screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // The header now shows the related video's description.
        assertEquals("做一罐果酱", text(screen, R.id.id_item_video_viewing_desc))
    }

    @Test
    fun aVideoWatchedBeforeShowsNoRing() {
        NewsRun.login("13800000306")
        val video = videos()[0]
        // A completed reward saved under this video's rowKey with today's date marks the ring as
        // already paid for today.
        SettingPreference.saveRewardCompleted(VideoProgressEntity().rokey(video.rowKey).time(DateUtils.getCurrentDate(DateUtils.dateFormatYMD)))
        JumpUtils.videoDetailsJump(video)
        val screen = NewsRun.started(VideoViewingActivity::class.java)
        // The ring is INVISIBLE rather than GONE, so it still takes up its space in the layout.
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.id_activity_news_details_progress_layout).visibility)
        // Destroyed here as well, so the screen's watch timer stops before the next test.
        NewsRun.last.pause().stop().destroy()
    }
}
