/*
 * Lets the user pick a gender and saves it. On start, the saved gender from SettingPreference goes
 * to initSwitchedVersion, which repaints both avatars, their labels, the submit button and the
 * description, and records the choice in the gender field. Tapping an avatar calls the same
 * method, so the gender field always holds the last value painted. The submit button reads that
 * field, saves it, reports it and posts an event on RxBus before closing, while the back icon
 * closes without saving.
 */
package com.ym.orchard.page.user.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.umeng.analytics.MobclickAgent
import com.ym.orchard.R
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.net.RxBus
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.SettingPreference

/**
 * achieve gender Switching
 * */
class GenderSwitchingActivity : BaseActivity() {

    /**
     * MALE and FEMALE are the only two values that initSwitchedVersion highlights.
     * GENDER_SWITCHING and GENDER_SWITCH_RESULT_CODE are the extra key and result code used by
     * setGenderResult, and the result code is 255.
     */
    companion object {
        const val MALE: Int     = 1
        const val FEMALE: Int   = 0
        const val GENDER_SWITCHING = "genderSwitching"
        const val GENDER_SWITCH_RESULT_CODE = 0x00FF
    }

    /**
     * Holds the current selection and is overwritten on every initSwitchedVersion call. It starts
     * at 0, which equals FEMALE, until init repaints from preferences.
     */
    var gender: Int = 0


    /**
     * Repaints from the saved gender before wiring clicks. A saved 1 or 0 therefore shows the
     * submit button at once, and pressing it resubmits that value unchanged.
     */
    override fun init() {
        initSwitchedVersion(SettingPreference.getGender())
        initListener()
    }

    override fun layoutID(): Int {
        return R.layout.activity_gender_switching
    }

    /**
     * Wires the back icon, both avatars and submit. Each view is looked up as nullable, and its
     * listener is silently skipped if the layout lacks it.
     */
    fun initListener() {

        val gender_back: ImageView? = findViewById(R.id.gender_back)
        if (gender_back != null) {
            gender_back.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    finish()
                }

            })
        }

        val female_img: ImageView? = findViewById(R.id.gender_female_img)
        if (female_img != null) {
            female_img.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    initSwitchedVersion(FEMALE)
                }

            })
        }

        val male_img: ImageView? = findViewById(R.id.gender_male_img)
        if (male_img != null) {
            male_img.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    initSwitchedVersion(MALE)
                }

            })
        }

        val gender_swiching_submit: Button? = findViewById(R.id.gender_swiching_submit)
        if (gender_swiching_submit != null) {
            gender_swiching_submit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {

                    // Saves first, then reports the choice as its decimal string (1 becomes "1").
                    // It then posts "open_main_page" with argument 2 on RxBus, and only then
                    // closes this screen.
                    SettingPreference.setGender(gender)
                    EventUtils.onNewUserGenderClick(gender.toString())
                    RxBus.get().post("open_main_page", 2)
                    finish()
                }

            })
        }

    }

    /**
     * Packs gender into a result Intent under GENDER_SWITCHING and sets result code
     * GENDER_SWITCH_RESULT_CODE. The caller receives it only after this activity finishes.
     */
    fun setGenderResult(gender: Int) {
        var result: Intent = Intent();
        result.putExtra(GENDER_SWITCHING, gender);
        setResult(GENDER_SWITCH_RESULT_CODE, result)
    }

    /**
     * Repaints the whole selection for isSelect. A value of 1 selects the male avatar and
     * highlights the gender_male_text label, and 0 does the same for the female side. Any other
     * value resets both avatars and labels to normal and hides submit. The description changes
     * only in the 1 and 0 branches, so the reset case leaves the text that was shown before.
     */
    fun initSwitchedVersion(isSelect: Int) {
        if (MALE == isSelect) {
            val female_img: ImageView? = findViewById(R.id.gender_female_img)
            if (female_img != null) {
                female_img.setImageResource(R.drawable.gender_swiching_female_normal)
            }

            val male_img: ImageView? = findViewById(R.id.gender_male_img)
            if (male_img != null) {
                male_img.setImageResource(R.drawable.gender_swiching_male_select)
            }

            // Despite the variable names, this lookup targets the male label. In this branch the
            // male label gets the a6c3ff shape and the female label gets the d8d8d8 shape.
            val female_text: TextView? = findViewById(R.id.gender_male_text)
            if (female_text != null) {
                female_text.setBackgroundResource(R.drawable.shape_a6c3ff_r15)
            }

            val male_text: TextView? = findViewById(R.id.gender_female_text)
            if (male_text != null) {
                male_text.setBackgroundResource(R.drawable.shape_d8d8d8_r15)
            }

            val gender_swiching_submit: Button? = findViewById(R.id.gender_swiching_submit)
            if (gender_swiching_submit != null) {
                gender_swiching_submit.visibility = View.VISIBLE
            }
            val gender_swiching_desc: TextView? = findViewById(R.id.gender_swiching_desc)
            if (gender_swiching_desc != null) {
                gender_swiching_desc.text = getResources().getText(R.string.gender_swiching_male_desc_text);
            }
        } else if (FEMALE == isSelect) {
            val female_img: ImageView? = findViewById(R.id.gender_female_img)
            if (female_img != null) {
                female_img.setImageResource(R.drawable.gender_swiching_female_select)
            }

            val male_img: ImageView? = findViewById(R.id.gender_male_img)
            if (male_img != null) {
                male_img.setImageResource(R.drawable.gender_swiching_male_normal)
            }

            val female_text: TextView? = findViewById(R.id.gender_female_text)
            if (female_text != null) {
                female_text.setBackgroundResource(R.drawable.shape_a6c3ff_r15)
            }

            val male_text: TextView? = findViewById(R.id.gender_male_text)
            if (male_text != null) {
                male_text.setBackgroundResource(R.drawable.shape_d8d8d8_r15)
            }

            val gender_swiching_submit: Button? = findViewById(R.id.gender_swiching_submit)
            if (gender_swiching_submit != null) {
                gender_swiching_submit.visibility = View.VISIBLE
            }
            val gender_swiching_desc: TextView? = findViewById(R.id.gender_swiching_desc)
            if (gender_swiching_desc != null) {
                gender_swiching_desc.text = getResources().getText(R.string.gender_swiching_female_desc_text);
            }
        } else {
            // Any value other than MALE or FEMALE, for example -1, lands here. Nothing is
            // highlighted and submit is GONE, so the button cannot send that value.
            val female_img: ImageView? = findViewById(R.id.gender_female_img)
            if (female_img != null) {
                female_img.setImageResource(R.drawable.gender_swiching_female_normal)
            }

            val male_img: ImageView? = findViewById(R.id.gender_male_img)
            if (male_img != null) {
                male_img.setImageResource(R.drawable.gender_swiching_male_normal)
            }

            val female_text: TextView? = findViewById(R.id.gender_female_text)
            if (female_text != null) {
                female_text.setBackgroundResource(R.drawable.shape_d8d8d8_r15)
            }

            val male_text: TextView? = findViewById(R.id.gender_male_text)
            if (male_text != null) {
                male_text.setBackgroundResource(R.drawable.shape_d8d8d8_r15)
            }

            val gender_swiching_submit: Button? = findViewById(R.id.gender_swiching_submit)
            if (gender_swiching_submit != null) {
                gender_swiching_submit.visibility = View.GONE
            }
        }
        // Stored even for unrecognized values, so after the reset case gender holds that value
        // rather than MALE or FEMALE.
        this.gender = isSelect
    }

    /**
     * Pairs with onPause to mark this screen's session for MobclickAgent analytics.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

}
