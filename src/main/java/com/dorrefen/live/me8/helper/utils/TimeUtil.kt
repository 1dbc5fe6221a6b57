/*
 * Top-level date helpers. They format and parse with Locale.CHINA patterns, convert between
 * Calendar and second-based timestamps, and count day differences. A parse failure shows a toast
 * and returns null instead of throwing.
 */
package com.dorrefen.live.me8.helper.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/*
 * Add Method { 将给定的月/日，格式化。例如：1 => 01 }
 */
fun formatMonthAndDay(number: Int): String {
    // Pads single digits to two characters, so 7 becomes "07" and 12 stays "12".
    return if (number < 10) "0" + number else number.toString()
}

val DATE_FORMAT_PATTERN_1 = "yyyy年MM月dd日 HH时mm分"
val DATE_FORMAT_PATTERN_2 = "yyyy年MM月dd日"
val DATE_FORMAT_PATTERN_3 = "yyyy-MM-dd"
val DATE_FORMAT_PATTERN_4 = "yyyy-MM-dd HH:mm:ss"
val DATE_FORMAT_PATTERN_5 = "yyyy.MM.dd HH:mm:ss"
val DATE_FORMAT_PATTERN_6 = "yyyy/MM/dd"

/*
 * Add Method { 将给定的 Date 格式化为 String }
 */
fun getTimeToString(date: Date, formatPattern: String = DATE_FORMAT_PATTERN_1): String {
    val dateFormat = SimpleDateFormat(formatPattern, Locale.CHINA)
    return dateFormat.format(date)
}

/*
 * Add Method { 将给定(格式化过的)的String 格式化为 Date }
 */
fun getStringToTime(timeStr: String, formatPattern: String = DATE_FORMAT_PATTERN_1): Calendar? {
    var sdf = SimpleDateFormat(formatPattern, Locale.CHINA)
    var calendar = Calendar.getInstance()
    try {
        // The !! turns a null parse result into an exception, so it takes the same toast-and-null
        // path as a malformed string.
        calendar.time = sdf.parse(timeStr)!!
    } catch (e: Exception) {
        ToastUtil.show("抱歉 时间格式装换错误")
        return null
    }
    return calendar
}

/*
 * Add Method { 将给定的 Calendar 转化为 时间戳 }
 */
fun calendarToTimestamp(calendar: Calendar): Long {
    // Integer division truncates to whole seconds, so 1500 ms gives 1.
    return calendar.getTimeInMillis() / 1000
}

/*
 * Add Method { 将给定的 时间戳 转化为 String }
 */
fun timestampToCalendar(timeStamp: Long): String {
    var calendar = Calendar.getInstance()
    // Seconds are scaled back to milliseconds and formatted with the default pattern in the device
    // time zone.
    var timeInMill = timeStamp * 1000
    calendar.timeInMillis = timeInMill
    return getTimeToString(calendar.time)
}

/*
 * Add Method { 将给定的 calendar 加上天数，转化为 String }
 */
fun calendarAddDayToString(calendar: Calendar, day: Int): String {
    // add changes the caller's Calendar, so the passed object keeps the shifted date.
    calendar.add(Calendar.DATE, day)
    return getTimeToString(calendar.time, DATE_FORMAT_PATTERN_2)
}

/*
 * Add Method { 计算两个 Calendar 之间相差的天数 }
 */
fun calendarDayOffset(startCalendar: Calendar?, endCalendar: Calendar?): Int {
    var count = 0
    // Each whole year from startYear up to endYear-1 adds 365 or 366 days by the Gregorian leap
    // rule, then the day-of-year difference is added; time of day is ignored. From day 365 of a
    // non-leap year to day 1 of the next, the result is 1 - 365 + 365 = 1. A null Calendar gives
    // 0.
    if (startCalendar != null && endCalendar != null) {
        var startYear = startCalendar[Calendar.YEAR]
        var endYear = endCalendar[Calendar.YEAR]
        var startDay = startCalendar[Calendar.DAY_OF_YEAR]
        var endDay = endCalendar[Calendar.DAY_OF_YEAR]
        if (startYear == endYear) {
            return endDay - startDay
        } else {
            while (startYear < endYear) {
                if (startYear % 4 == 0 && startYear % 100 != 0 ||
                    startYear % 400 == 0
                ) {
                    count += 366
                } else {
                    count += 365
                }
                startYear++
            }
            return endDay - startDay + count
        }
    }
    return 0
}

/**
 * 获得当前时间 GMT+08（东八区时间）。格式：yyyy-MM-dd HH:mm
 */
fun getTime(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
    // The zone is fixed to GMT+08 whatever the device setting is.
    sdf.timeZone = TimeZone.getTimeZone("GMT+08") //获取东八区时间
    val date = Date(System.currentTimeMillis())
    return sdf.format(date)
}
