/*
 * Small UI and validation helpers: phone and decimal formatting, status bar height, permission
 * lookup, touch hit-testing, rounded or gradient backgrounds with dp sizes converted by dp2px, and
 * a main-thread test. They share no state; the resource-based ones read through App.mInstance.
 */
package com.dorrefen.live.me8.helper.utils

import android.content.res.Resources
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View

import com.dorrefen.live.me8.helper.App

import java.text.NumberFormat
import java.util.regex.Pattern

fun isValidPhoneNumber(content: String): Boolean {
    //规则检验的格式
    val regex = "^(1[3-9]\\d{9}$)"
    //regex是表示规则的格式
    return Pattern.matches(regex, content)
}

/**
 * One fraction digit gets "0" appended ("3.5" → "3.50"), no dot gets ".00" ("3" → "3.00"), and
 * others are reformatted to two places with the default locale's NumberFormat ("3.456" → "3.46");
 * unparsable text comes back unchanged.
 */
fun saveNumberTwoDecimalPlaces(number: String): String {
    var result = number
    if (number.contains(".")) {
        try {
            val s = number.split(".")
            if (s[1].length == 1) {
                result = number + "0"
            } else {
                val format = NumberFormat.getNumberInstance()
                format.maximumFractionDigits = 2
                format.minimumFractionDigits = 2
                format.isGroupingUsed = false
                result= format.format(number.toDouble())
            }
        } catch (e: Exception) {

        }
    } else {
        result = "$number.00"
    }
    return result
}

fun  getStatusBarHeight(): Int {
    val resources: Resources = App.mInstance.resources
    val result = try {
        // If the dimension is not found the lookup throws and 38 pixels is returned instead.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        resources.getDimensionPixelSize(resourceId)
    } catch (e: Exception) {
        LogUtil.i("获取状态栏高度时出错，请检查")
        38
    }
    return result
}

fun hasAuth(authList: List<String>?, auth: String): Boolean {
    if (authList == null) {
        return false
    }
    return authList.any { auth == it }
}

/**
 * 判断当前手指触摸的坐标是否在指定的View上
 */
fun isTouchFocusView(event: MotionEvent?, focusView: View?): Boolean {
    if (event == null || focusView == null) {
        return false
    }
    val location = IntArray(2)
    // The rectangle is in screen coordinates and all four edges count as inside.
    focusView.getLocationOnScreen(location)
    val rectF = RectF(
        location[0].toFloat(),
        location[1].toFloat(),
        location[0].toFloat() + focusView.width,
        location[1].toFloat() + focusView.height
    )
    return event.x >= rectF.left && event.x <= rectF.right
            && event.y >= rectF.top && event.y <= rectF.bottom
}

/**
 * 获取ShapeDrawable
 */
fun getShapeDrawable(
    bgColorId: Int,
    radius: Float = 0f,
    bgStrokeWidth: Float = 0f,
    bgStrokeColorId: Int = 0
): GradientDrawable {
    // Colors go straight to setColor and setStroke, so they must be resolved color ints; radius
    // and stroke width are in dp and are skipped unless positive.
    val bgDrawable = GradientDrawable()
    if (radius > 0f) {
        bgDrawable.cornerRadius = dp2px(radius)
    }
    if (bgStrokeWidth > 0f) {
        bgDrawable.setStroke(dp2px(bgStrokeWidth).toInt(), bgStrokeColorId)
    }
    bgDrawable.setColor(bgColorId)
    return bgDrawable
}

/**
 * 获取渐变背景色Drawable
 */
fun getGradientDrawable(
    startColorId: Int,
    centerColorId: Int,
    endColorId: Int,
    radius: Float = 0f,
    bgStrokeWidth: Float = 0f,
    bgStrokeColorId: Int = 0,
    gradientType: Int = GradientDrawable.LINEAR_GRADIENT
): GradientDrawable {
    val bgDrawable = GradientDrawable()
    if (radius > 0f) {
        bgDrawable.cornerRadius = dp2px(radius)
    }
    if (bgStrokeWidth > 0f) {
        bgDrawable.setStroke(dp2px(bgStrokeWidth).toInt(), bgStrokeColorId)
    }
    bgDrawable.gradientType = gradientType
    // Orientation is fixed from top-left to bottom-right, whatever gradientType is passed.
    bgDrawable.orientation = GradientDrawable.Orientation.TL_BR
    bgDrawable.colors = intArrayOf(
        startColorId, centerColorId, endColorId
    )
    return bgDrawable
}

/**
 * 判断是否是主线程
 */
fun isMainThread(): Boolean {
    return Looper.getMainLooper() == Looper.myLooper()
}
