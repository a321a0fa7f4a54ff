/*
 * Drives the short-video screens against the local backend started by StandIn. The grid fragment
 * loads one page and then the next. A tapped video opens ShortVideoActivity and plays. Liking
 * updates the count both on screen and on the server. A comment added for a video shows in the
 * comment dialog. About a minute of playing adds 30 coins once. setUp logs a phone in through the
 * app's own user API and stores the token, so later requests are made as that user. tearDown
 * releases VideoPlayerViewManager after every test.
 */
package com.renlabex.video.page.fragment

import android.app.Application
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.model.CommentInfo
import com.renlabex.cms.net.model.VideoEntity
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.video.R
import com.renlabex.video.page.ShortVideoActivity
import com.renlabex.video.page.adapter.VideoListAdapter
import com.renlabex.video.page.play.VideoPlayerViewManager
import local.server.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import com.ym.orchard.page.main.MainScreen.waitFor

/**
 * The short videos from the grid on: a page and the next, the tapped video playing, like, comments
 * and the watch award, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoListTest {
    private val phone = "13800000007"
    private lateinit var player: ShortVideoActivity

    @Before
    fun setUp() {
        AppliContext.mAppContext = RuntimeEnvironment.getApplication()
        val backend = StandIn.start().backend
        // The code must be requested first: the login below reads the code the backend issued for
        // this phone from backend.codes.
        ApiClient.userApi.requestCode(phone).blockingFirst()
        SettingPreference.setToken(ApiClient.userApi.requestCodeLogin(phone, backend.codes[phone]!!).blockingFirst().result!!.data!!.token)
    }

    @After
    fun tearDown() {
        VideoPlayerViewManager.release()
    }

    private fun showGrid(): RecyclerView {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so its view, and the grid inside it, exist for
        // the findViewById that follows.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, VideoListFragment()).commitNow()
        val grid = activity.findViewById<RecyclerView>(R.id.id_fragment_video_list_content)
        // The first page arrives from the server asynchronously, so the helper polls until the
        // adapter holds entries.
        waitFor { (grid.adapter as VideoListAdapter).getList().size > 0 }
        return grid
    }

    /** Taps the grid's row and opens the screen it starts; the player gets the video's length. */
    private fun openTapped(row: Int, before: (VideoEntity) -> Unit = {}): VideoEntity {
        val grid = showGrid()
        val video = (grid.adapter as VideoListAdapter).getList()[row]
        // before runs once the video is known but before the tap, so a test can add server data
        // that the player screen then loads for it.
        before(video)
        // The shadow player is given media info for this URL, with the duration multiplied by 1000
        // as milliseconds, so playback of the tapped video can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.playUrl), ShadowMediaPlayer.MediaInfo(video.duration * 1000, 0))
        grid.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.id_item_video_list_img).performClick()
        // The click only starts an intent, which Robolectric records; building the player from
        // that intent gives it the same extras.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        player = Robolectric.buildActivity(ShortVideoActivity::class.java, intent).setup().get()
        waitFor { VideoPlayerViewManager.isPlaying() }
        return video
    }

    private fun page(): View {
        // In the player, the same id names the paging list; child 0 is the page on screen.
        return player.findViewById<RecyclerView>(R.id.id_fragment_video_list_content).getChildAt(0)
    }

    @Test
    fun gridLoadsAPageThenTheNextAtTheBottom() {
        val grid = showGrid()
        // mShortVideoList is the list the grid fills for the player: 4 entries after the first
        // page, 8 after the next.
        val shared = VideoPlayerViewManager.mShortVideoList
        assertEquals(4, shared.size)
        // Scrolling to the last item is what triggers loading the next page.
        grid.smoothScrollToPosition(grid.adapter!!.itemCount - 1)
        waitFor { shared.size == 8 }
        // ad slots stay in the player's list and leave the grid when no ad fills them
        assertEquals(shared.filter { it.type == 4 || it.feedAd != null }, (grid.adapter as VideoListAdapter).getList())
    }

    @Test
    fun tappingAVideoPlaysItInThePlayer() {
        val video = openTapped(1)
        assertSame(video, VideoPlayerViewManager.getVideoItemData())
        // Once playing, the item layout of the shown page holds exactly one child.
        assertEquals(1, page().findViewById<ViewGroup>(R.id.id_item_video_list_layout).childCount)
    }

    @Test
    fun likeTogglesAndTheCountFollows() {
        val video = openTapped(0)
        val count = video.likeCount.toInt()
        val praise = page().findViewById<TextView>(R.id.id_layout_video_control_praise)
        // The count text is filled asynchronously, so the test waits for it before the first
        // click.
        waitFor { praise.text == count.toString() }
        praise.performClick()
        // The on-screen count changes at the click; the server is updated later, so the test polls
        // it until isLike is 1.
        assertEquals((count + 1).toString(), praise.text)
        waitFor { ApiClient.videoInfoApi.getVideoPraiesAndComment(video.rowKey, video.rowKey).blockingFirst().result!!.data!!.isLike == 1 }
        praise.performClick()
        assertEquals(count.toString(), praise.text)
        waitFor { ApiClient.videoInfoApi.getVideoPraiesAndComment(video.rowKey, video.rowKey).blockingFirst().result!!.data!!.likeCount == count }
    }

    @Test
    fun aCommentAddedShowsInTheSheet() {
        // The comment is stored before the tap, so the comment load in the player includes it; the
        // nanoTime suffix keeps the id unique across runs.
        openTapped(0) { video ->
            StandIn.start().backend.comments.add(CommentInfo().apply {
                rowKey = video.rowKey!!
                id = "t" + System.nanoTime()
                uname = "路人"
                content = "拍得真好"
                createTimeTimestamp = System.currentTimeMillis().toString()
            })
        }
        val comments = page().findViewById<TextView>(R.id.id_layout_video_control_comment)
        // Waiting for the count text makes sure the video's data has loaded before the sheet is
        // opened.
        waitFor { comments.text.isNotEmpty() }
        comments.performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.id_dialog_comment_list_view)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals("拍得真好", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.id_item_comment_desc).text)
    }

    @Test
    fun watchingToTheEndOfTheBarAddsCoinsToTheUser() {
        // The balance is read before playing so the award can be checked as a difference: 30
        // coins.
        val coins = ApiClient.userApi.getUserInfo().blockingFirst().result!!.data!!.availCoins!!
        openTapped(0)
        // Advances the main looper's clock by 60 seconds, so the app's timers run to their end
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        waitFor { ApiClient.userApi.getUserInfo().blockingFirst().result!!.data!!.availCoins!! >= coins + 30 }
        // the bar starts over: the video playing on pays nothing more within the next seconds
        val end = System.currentTimeMillis() + 3000
        // Real time passes here, not looper time, giving any further award request 3 seconds to
        // reach the server before the balance is checked again.
        waitFor { System.currentTimeMillis() > end }
        assertEquals(coins + 30, ApiClient.userApi.getUserInfo().blockingFirst().result!!.data!!.availCoins!!)
    }
}
