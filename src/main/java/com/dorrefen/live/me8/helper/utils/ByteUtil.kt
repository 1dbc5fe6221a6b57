/*
 * Formats byte-style amounts for display. String inputs are parsed to BigDecimal and passed to the
 * BigDecimal formatter, and the remaining-quota helper subtracts used from total first. A ratio
 * check flags usage at 80 percent, and a table lookup gives a bitrate.
 */
package com.dorrefen.live.me8.helper.utils

import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.R

import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * Byte字节单位转换（String转换）
 */
fun byteToString(size: String, isAddUnit: Boolean = true): String {
    var result = ""
    val decimal = size.toBigDecimalOrNull() ?: return result
    result = byteToString(decimal, isAddUnit)
    return result
}

/**
 * Byte字节单位转换
 */
fun byteToString(size: BigDecimal, isAddUnit: Boolean = true): String {
    var result: String
    val df = DecimalFormat("0")
    // Thresholds are 1024*1024 and 1024 on the raw value, and each quotient is rounded to a whole
    // number by the "0" pattern: 2,500,000/1,048,576 ≈ 2.38 gives "2GB", 5,000/1,024 ≈ 4.88 gives
    // "5MB", 300 gives "300KB".
    result = if ((size.toFloat()) / (1024f * 1024) >= 1) {
        if (isAddUnit) {
            df.format((size.toFloat()) / (1024f * 1024)) + "GB"
        } else {
            df.format((size.toFloat()) / (1024f * 1024))
        }
    } else if ((size.toFloat()) / 1024f >= 1) {
        if (isAddUnit) {
            df.format(size.toFloat() / 1024f) + "MB"
        } else {
            df.format(size.toFloat() / 1024f)
        }
    } else if ((size.toFloat()) / 1f >= 1) {
        if (isAddUnit) {
            df.format(size.toFloat() / 1f) + "KB"
        } else {
            df.format(size.toFloat() / 1f)
        }
    } else {
        if (isAddUnit) {
            "$size B"
        } else {
            size.toString()
        }
    }
    return result
}

/**
 * 剩余的或分配的流量或云空间 （已使用/总量 --> 剩余/分配）
 */
fun remainFlowOrOss(used: String, total: String, isAddUnit: Boolean = true): String {
    var result = ""
    val flowUsed = used.toBigDecimalOrNull() ?: return result
    val flowTotal = total.toBigDecimalOrNull() ?: return result
    val resultDecimal = flowTotal.subtract(flowUsed)
    result = byteToString(resultDecimal, isAddUnit)
    return result
}

/**
 * 流量是否超过80%
 */
fun checkFlow(flowUsed: BigDecimal, flowTotal: BigDecimal): Boolean {
    // A zero total returns false instead of dividing; otherwise 80 used of 100 gives 0.8 and
    // returns true.
    if (flowTotal.toFloat() == 0f) {
        return false
    }
    return (flowUsed.toFloat() / flowTotal.toFloat()) >= 0.8f
}

/**
 * 根据分辨率和画质参数，获取比特率推荐参数值
 */
fun getBitRateRecommendedValue(resolution: String, encodeQuality: String): Int {
    var bps = 0
    // The resolution is matched by substring and quality by equality with the current locale's
    // strings; any other pair returns 0.
    if (resolution.contains("720")) {
        //720P
        if (encodeQuality == App.mInstance.resources.getString(R.string.sla_bps_standard)) {
            bps = 1659
        } else if (encodeQuality == App.mInstance.resources.getString(R.string.sla_bps_higher)) {
            bps = 3686
        } else if (encodeQuality == App.mInstance.resources.getString(R.string.sla_bps_highest)) {
            bps = 6084
        }
    } else if (resolution.contains("1080")) {
        //1080P
        if (encodeQuality == App.mInstance.resources.getString(R.string.sla_bps_standard)) {
            bps = 3318
        } else if (encodeQuality == App.mInstance.resources.getString(R.string.sla_bps_higher)) {
            bps = 7464
        } else if (encodeQuality == App.mInstance.resources.getString(R.string.sla_bps_highest)) {
            bps = 12441
        }
    }
    return bps
}
