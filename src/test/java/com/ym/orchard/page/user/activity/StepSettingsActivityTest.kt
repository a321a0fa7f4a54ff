package com.ym.orchard.page.user.activity

import android.app.Application
import android.view.View
import android.widget.TextView
import com.renlabex.cms.net.ApiClient
import com.ym.orchard.R
import com.ym.orchard.page.main.MainScreen
import com.ym.orchard.page.main.MainScreen.waitFor
import com.ym.orchard.widget.pickerview.ScorllPickerView
import kotlinx.android.synthetic.main.activity_step_settings.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StepSettingsActivityTest {

    private fun bmi(): List<String> {
        // The BMI page is built from the intent the settings row started.
        val bmi = Robolectric.buildActivity(BIMActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        return listOf(R.id.bmi_num_text, R.id.bmi_desc_text).map { bmi.findViewById<TextView>(it).text.toString() }
    }

    /** In the bottom picker the user scrolls the value (index in its list) to the middle and taps it, then confirms or cancels. */
    private fun pick(row: View, value: String, index: Int, button: Int = R.id.dialog_confirm) {
        row.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val picker = sheet.findViewById<ScorllPickerView>(R.id.nested_scroll_view)
        picker.scrollToPosition(index + 2) // two empty rows lead the list
        // Waits until the scrolled row is laid out before tapping it.
        waitFor { (0 until picker.childCount).any { (picker.getChildAt(it) as TextView).text == value } }
        (0 until picker.childCount).map { picker.getChildAt(it) as TextView }.first { it.text == value }.performClick()
        sheet.findViewById<View>(button).performClick()
    }

    /** Weight, height and gender picked and sent to the server (age left at its default); BMI from them, 20 (理想) while one is missing; a cancelled pick changes nothing. */
    @Test
    fun bodyDataSavedAndTheBmiBand() {
        MainScreen.setUp()
        MainScreen.login("13800000905")
        val settings = Robolectric.buildActivity(StepSettingsActivity::class.java).setup().get()
        settings.item_setting_bmi_layout.performClick()
        // 20 (理想) is shown while any value is unset.
        assertEquals(listOf("20", "理想"), bmi())

        // each pick is sent with the others' values (defaults while unset: 170 cm, 60 kg, age 20, 男)
        fun saved() = ApiClient.userApi.getUserInfo().blockingFirst().result!!.data!!.let { listOf(it.sex, it.weight, it.age, it.height) }
        pick(settings.item_setting_weight_layout, "80kg", 50)
        assertEquals("80kg", settings.setting_weight_next_text.text.toString())
        // The defaults go with each pick: sex "1" (男), age 20, height 170.
        waitFor { saved() == listOf("1", "80", "20", "170") }
        pick(settings.item_setting_height_layout, "175cm", 55)
        waitFor { saved() == listOf("1", "80", "20", "175") }
        pick(settings.item_setting_gender_layout, "女", 1)
        waitFor { saved() == listOf("2", "80", "20", "175") }
        // Cancelling leaves the age unset and sends nothing.
        pick(settings.item_setting_age_layout, "30", 24, R.id.dialog_cancel)
        assertEquals("", settings.setting_age_next_text.text.toString())

        settings.item_setting_bmi_layout.performClick()
        // 80 / 1.75² ≈ 26.1, shown as "26", the 偏胖 band.
        assertEquals(listOf("26", "偏胖"), bmi())
    }
}
