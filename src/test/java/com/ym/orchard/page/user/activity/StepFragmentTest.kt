/*
 * Tests the steps page of the main screen against the local backend, with step data coming from a
 * shadow step-counter sensor and a step database. Two counter readings give 1200 steps, which the
 * page shows on its progress bar, in its distance, time and calorie figures and in today's
 * database row. The backend-fed task list, banner and four bubbles are then checked, and their
 * clicks open screens one by one. Finally the draw spends 1000 steps for 100 coins, the step
 * bubble rejects a shortfall, and a coin bubble pays 50 coins, giving 150 coins in all.
 */
package com.ym.orchard.page.user.activity

import android.app.Application
import android.hardware.Sensor
import android.hardware.SensorManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.utils.SettingPreference
import com.renlabex.cms.utils.Utils
import com.ym.orchard.R
import com.ym.orchard.page.main.MainScreen
import com.ym.orchard.page.main.MainScreen.waitFor
import com.ym.orchard.page.user.service.DBCallback
import com.ym.orchard.page.user.service.DBUtils
import com.ym.orchard.page.user.service.StepProgressBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StepFragmentTest {

    /** 走走: steps from the step counter, kept in the database; the tasks; the draw; the bubbles. */
    @Test
    fun stepsTasksDrawAndBubbles() {
        val backend = MainScreen.setUp().backend
        Constant.home_signin = 0 // the sign-in is its own job
        SettingPreference.setCancelUpdateDate(RuntimeEnvironment.getApplication(), Utils.getNowDate()) // the update, put off today too
        MainScreen.login("13800000902")
        MainScreen.withStepDatabase()
        // The sensor must be added before the main screen starts, so that it is there when the
        // page asks for a step counter.
        val sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java))
        val counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
        sensors.addSensor(counter)
        val main = MainScreen.start().get()
        // "fragment6" is the tag under which the main screen holds the steps page.
        val page = main.supportFragmentManager.findFragmentByTag("fragment6")!!.view!!
        fun text(id: Int) = page.findViewById<TextView>(id).text.toString()
        val bar = page.findViewById<StepProgressBar>(R.id.id_activity_step_view)

        // the counter counts since boot: its first reading is the base, then 1200 steps
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(floatArrayOf(5000f)).build())
        // The counter reports the total since boot: 6200 − 5000 = 1200 steps above the first
        // reading.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(floatArrayOf(6200f)).build())
        waitFor { bar.progress == 1200 }
        // For 1200 steps the page shows 0.60 km, 0 hours, 13 minutes and 29 calories.
        assertEquals(listOf("0.60", "0", "13", "29"), listOf(R.id.id_fragment_step_km, R.id.id_fragment_step_hh, R.id.id_fragment_step_mm, R.id.id_fragment_step_cal).map(::text))
        var saved = ""
        // The callback runs away from the test thread, so the result is polled through waitFor
        // rather than read at once.
        DBUtils.getInstance().getTodayStep(Utils.getNowDate(), DBCallback<String> { _, result -> saved = result })
        waitFor { saved.isNotEmpty() }
        // Today's row is a serialized list; its first entry holds the 1200 steps.
        assertEquals("1200", Utils.str2listStep(saved)[0].step)

        // the step tasks (slot 295), each row shown and opening its screen, and the banner (slot 300) its page
        val tasks = page.findViewById<RecyclerView>(R.id.id_fragment_step_task_list_view)
        val banner = page.findViewById<View>(R.id.id_activity_step_banner)
        // The rows, the fourth bubble and the banner's click listener arrive from separate
        // replies, so the wait covers all three.
        waitFor { tasks.childCount == 5 && text(R.id.id_activity_step_coins_four).isNotEmpty() && banner.hasOnClickListeners() }
        val rows = (0 until tasks.childCount).map(tasks::getChildAt)
        assertEquals(listOf("看资讯(0/5)", "读小说(0/30)", "幸运抽奖(0/3)", "看视频(0/3)", "浏览网页(0/2)"), rows.map { it.findViewById<TextView>(R.id.id_item_step_task_title).text.toString() })
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Clears earlier starts so that each following click pairs with exactly one started
        // activity.
        app.clearNextStartedActivities()
        // Five task rows and then the banner: six clicks, six started activities, in that order.
        val opened = (rows + banner).map { it.performClick(); app.nextStartedActivity }
        assertEquals(listOf("NewsActivity", "NovelActivity", "LuckyAdActivity", "RewardVideoActivity", "WebActivity", "WebActivity"),
                opened.map { it.component!!.className.substringAfterLast('.') })
        // Only the fifth row, the web task, carries a url extra.
        assertEquals("http://h5.example/task/501", opened[4].getStringExtra("url"))
        // the four bubbles, the second needing 10 steps a coin
        assertEquals(listOf("50", "50", "?", "50"), listOf(R.id.id_activity_step_coins_one, R.id.id_activity_step_coins_two, R.id.id_activity_step_coins_three, R.id.id_activity_step_coins_four).map(::text))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.id_activity_step_coins_two_str).visibility)

        // 1000 steps or more: the draw pays the exchange award and uses up 1000 steps
        page.findViewById<View>(R.id.id_activity_step_desc).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val draw = ShadowDialog.getLatestDialog()
        assertEquals("恭喜获得100金币", draw.findViewById<TextView>(R.id.id_dialog_datecoins_coin).text.toString())
        // The draw costs 1000 steps, leaving 1200 − 1000 = 200 on the bar.
        waitFor { bar.progress == 200 }
        // 200 steps: the draw does nothing, the step bubble says how many are missing
        page.findViewById<View>(R.id.id_activity_step_desc).performClick()
        page.findViewById<View>(R.id.id_activity_step_coins_two).performClick()
        // At 10 steps a coin, the 50-coin step bubble needs 500 steps; 500 − 200 = 300 are still
        // missing.
        assertEquals("还差300步就可以领取啦", ShadowToast.getTextOfLatestToast())
        // a coin bubble: its award, and it is gone
        page.findViewById<View>(R.id.id_activity_step_coins_one).performClick()
        // The bubble hides on the click itself, before its award arrives.
        assertEquals(View.GONE, page.findViewById<View>(R.id.id_activity_step_coins_one).visibility)
        // Waits until a dialog other than the draw's appears, which is the bubble's award.
        waitFor { ShadowDialog.getLatestDialog() !== draw }
        assertEquals("恭喜获得50金币", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.id_dialog_datecoins_coin).text.toString())
        // 100 coins from the draw plus 50 from the bubble.
        assertEquals(150, ApiClient.userApi.getUserInfo().blockingFirst().result!!.data!!.availCoins)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.id_activity_step_coins_two).visibility)
        // The first bubble list the page asked for was requested with the argument 0.
        assertEquals("bubbleList 0", backend.main.asked.first { it.startsWith("bubbleList") })
    }
}
