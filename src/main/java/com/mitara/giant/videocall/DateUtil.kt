/*
 * Formats a timestamp as a short label chosen by its distance from now: time of day for today,
 * month/day within the same year, and the full date otherwise. The two shared Time objects and the
 * formatters are used only inside one lock.
 */
package com.mitara.giant.videocall

import android.text.format.DateUtils
import android.text.format.Time

import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.math.abs

object DateUtil {
    private const val FORMAT_24_HH_MM = "HH:mm"
    private const val FORMAT_MM_DD = "MM/dd"
    private const val FORMAT_YYYY_MM_DD = "yyyy/MM/dd"
    private var nowTime: Time? = null
    private var thenTime: Time? = null

    private val format24HourMinute = SimpleDateFormat(FORMAT_24_HH_MM, Locale.getDefault())
    private val formatMonthDay = SimpleDateFormat(FORMAT_MM_DD, Locale.getDefault())
    private val formatYearMonthDay = SimpleDateFormat(FORMAT_YYYY_MM_DD, Locale.getDefault())

    /**
     * 直接返回，没有时间些语
     */
    fun getRelativeTimeSpanString(time: Long): CharSequence {
        val now = System.currentTimeMillis()
        val duration = abs(now - time)

        // The shared Time and SimpleDateFormat instances are mutable, so all setting and
        // formatting happens under the class lock.
        return synchronized(DateUtil::class.java) {
            if (nowTime == null) {
                nowTime = Time()
            }
            if (thenTime == null) {
                thenTime = Time()
            }
            nowTime!!.set(now)
            thenTime!!.set(time)
            when {
                // Example: 3 hours ago on the same weekday gives HH:mm; 20 hours ago on
                // yesterday's weekday falls to MM/dd, or to yyyy/MM/dd if the year differs. abs()
                // treats future times the same way.
                duration < DateUtils.DAY_IN_MILLIS &&
                        nowTime!!.weekDay == thenTime!!.weekDay -> format24HourMinute.format(time)
                nowTime!!.year != thenTime!!.year -> formatYearMonthDay.format(time)
                else -> formatMonthDay.format(time)
            }
        }
    }

}
