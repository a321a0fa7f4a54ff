/*
 * Shows the step count for a day in a ring and a text label, with the day chosen on a calendar. On
 * start it formats the calendar's selected date as yyyy-MM-dd and loads it. Each date change
 * rebuilds the same format and loads again through setProgress, which queries DBUtils and updates
 * the views in its callback.
 */
package com.ym.orchard.page.user.activity

import android.text.TextUtils
import android.util.Log
import android.widget.CalendarView

import com.ym.orchard.R
import com.ym.orchard.page.user.service.DBCallback
import com.ym.orchard.page.user.service.DBUtils
import com.renlabex.cms.common.BaseActivity
import com.renlabex.cms.utils.Utils

import kotlinx.android.synthetic.main.activity_statics_layout.*
import java.text.SimpleDateFormat

/**
 * 步数统计详情页
 */
class StepStatisticsActivity : BaseActivity() {
    override fun init() {
        initRadius()
        id_activity_news_details_toolbar?.apply {
            setOnClickListener {
                finish()
            }
        }
        // The calendar's date is the selected day in milliseconds, which SimpleDateFormat turns
        // into the yyyy-MM-dd key.
        val time = calender_view.date
        val today = SimpleDateFormat("yyyy-MM-dd").format(time)
        setProgress(today)
        // 当用户选择不同日期时，更新圆圈进度
        calender_view?.setOnDateChangeListener(
            CalendarView.OnDateChangeListener { view, year, month, dayOfMonth ->
                val day = if (dayOfMonth<10) "0$dayOfMonth" else ""+dayOfMonth
                // CalendarView months are zero-based, so month 2 becomes "03". Both day and month
                // are padded to two digits to match the yyyy-MM-dd key.
                val monthStr =if ((month + 1)<10) "0${month + 1}" else ""+(month + 1)
                var todayStr = ""+year+"-"+monthStr+"-"+day
                setProgress(todayStr)
            })
    }

    fun setProgress(data:String){
        DBUtils.getInstance().getTodayStep(data,object : DBCallback<String>{
            override fun onResult(code: Int, result: String) {
                Log.d("StepService", "insert: $result")
                // An empty result or an empty parsed list counts as 0 steps; otherwise the first
                // record's step count is used.
                val todayStep = if (TextUtils.isEmpty(result)) 0 else {
                    val strTostep = Utils.str2listStep(result)
                    if (strTostep == null || strTostep.size<=0) 0 else strTostep[0].step.toInt()
                }
                // The ring value is the step count divided by 100 in integer arithmetic, so 2550
                // steps gives a progress of 25.
                ring_view?.setProgress((todayStep/100).toFloat(), true)
                ring_num?.text = """${todayStep}步"""
            }
        })
    }
    private fun initRadius() {

    }

    override fun layoutID(): Int {
        return R.layout.activity_statics_layout
    }
}
