/*
 * Date formatting in the China locale and whole-second gaps, truncated, so times 1999 ms apart
 * give 1.
 */
package com.renlabex.cms.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    const val dateFormatYMD = "yyyy-MM-dd"

    fun getCurrentDate(format: String): String = SimpleDateFormat(format, Locale.CHINA).format(Date())

    /** 两个毫秒时间相差的秒数 */
    fun getOffectSecond(time1: Long, time2: Long): Long = Math.abs(time1 - time2) / 1000
}
