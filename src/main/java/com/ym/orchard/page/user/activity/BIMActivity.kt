/*
 * Computes a body mass index from the weight and height strings kept in SettingPreference, shows
 * the rounded value with a category label, and saves the rounded value back through
 * SettingPreference.setBMIDDate. If either stored value is missing or empty, it shows a fixed 20
 * with the ideal label and stores nothing.
 */
package com.ym.orchard.page.user.activity

import android.text.TextUtils
import android.util.Log
import android.widget.RelativeLayout
import android.widget.TextView

import com.ym.orchard.R
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.utils.SettingPreference

class BIMActivity : BaseActivity() {
    override fun layoutID(): Int {
        return R.layout.activity_bim_layout
    }

    override fun init() {
        findViewById<RelativeLayout>(R.id.
                id_activity_bind_phone_back_layout)?.setOnClickListener {
            finish()
        }

        var weight = SettingPreference.getWeightDate()?:""
        var height = SettingPreference.getHeightDate()?:""
        if (TextUtils.isEmpty(height) || TextUtils.isEmpty(weight)){
            findViewById<TextView>(R.id.bmi_num_text)?.text = "20"
            findViewById<TextView>(R.id.bmi_desc_text)?.text = "理想"
        }else{
            // The stored weight must contain "kg", and the number before it is parsed, so "65kg"
            // gives 65.0; without "kg", indexOf returns -1 and substring fails.
            val weiStr = weight!!.substring(0,weight!!.indexOf("kg")).toDouble()
            // Centimetres become metres, so "170cm" gives 1.7.
            val hei = height!!.substring(0,height!!.indexOf("cm")).toDouble()/100.0
            Log.d("qbs","weight-"+weiStr+"-----height:"+hei+"-")
            val hei1 = hei * hei
            Log.d("qbs","---------------------$hei1")
            val bim = weiStr / hei1
            Log.d("qbs","--------==========-------------$bim")
            // BMI is kilograms over metres squared, rounded to a Long: 65 / (1.7 * 1.7) = 22.49
            // gives 22.
            val bmi = Math.round(weiStr / hei1)
            findViewById<TextView>(R.id.bmi_num_text)?.text = bmi.toString()
            SettingPreference.setBMIDDate(bmi.toString())
            // The bands test the rounded whole number, so in effect 18 or less is thin, 19 to 24
            // is ideal, 25 to 28 is overweight and 29 or more is obese.
            if (18.5 >=bmi.toDouble()){
                findViewById<TextView>(R.id.bmi_desc_text)?.text = "偏瘦"
            }else if (24L>=bmi && bmi.toDouble()>18.5){
                findViewById<TextView>(R.id.bmi_desc_text)?.text = "理想"
            }else if (28 >=bmi && bmi>24){
                findViewById<TextView>(R.id.bmi_desc_text)?.text = "偏胖"
            }else if (28 < bmi){
                findViewById<TextView>(R.id.bmi_desc_text)?.text = "肥胖"
            }
        }
    }
}
