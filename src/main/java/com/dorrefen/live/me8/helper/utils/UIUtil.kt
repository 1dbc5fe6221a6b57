/*
 * Converts between px, dp and sp using the app's display metrics. It also reports screen size,
 * either the area usable by the app or the full physical display. All values are read through
 * App.mInstance at call time, so they follow the current configuration.
 */
package com.dorrefen.live.me8.helper.utils

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager

import com.dorrefen.live.me8.helper.App

/**
 * 单位转换工具类
 */

/**
 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
 */
fun px2dp(pxValue: Float): Float {
    val scale = App.mInstance.getResources().getDisplayMetrics().density
    // Adding 0.5 before truncating rounds to the nearest whole value. At density 3, 100 px gives
    // 33.33 + 0.5, which truncates to 33 dp.
    return ((pxValue / scale + 0.5f).toInt().toFloat())
}

/**
 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
 */
fun dp2px(dpValue: Float): Float {
    val scale = App.mInstance.getResources().getDisplayMetrics().density
    // At density 3, 10 dp gives 30 + 0.5, which truncates to 30 px.
    return ((dpValue * scale + 0.5f).toInt().toFloat())
}

/**
 * 根据手机的分辨率从 px(像素) 的单位 转成为 sp(字体)
 */
fun px2sp(pxValue: Float): Float {
    val fontScale = App.mInstance.getResources().getDisplayMetrics().scaledDensity
    return ((pxValue / fontScale + 0.5f))
}

/**
 * 根据手机的分辨率从 sp(字体) 的单位 转成为 px
 */
fun sp2px( spValue: Float): Float {
    val fontScale = App.mInstance.getResources().getDisplayMetrics().scaledDensity
    return ((spValue * fontScale + 0.5f))
}

/**
 * Get screen dimensions, that screen can use that anywhere
 *
 * @return IntArray
 * IntArray[0] for width
 * IntArray[1] for height
 */
fun getScreenSize(): IntArray {
    val screenSize = IntArray(2)
    val windowManager = App.mInstance.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = windowManager.defaultDisplay
    val displayMetrics = DisplayMetrics()
    // getMetrics reports the size available to the app, which can exclude system decorations.
    display.getMetrics(displayMetrics)
    screenSize[0] = displayMetrics.widthPixels
    screenSize[1] = displayMetrics.heightPixels
    return screenSize
}

/**
 * Get real screen dimensions, that screen can use that anywhere
 * Tip that width and height include system decorations, like the navigation bar.
 *
 * @return IntArray
 * IntArray[0] for width
 * IntArray[1] for height
 */
fun getRawScreenSize(): IntArray {
    val screenSize = IntArray(2)
    val manager = App.mInstance.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val displayMetrics = DisplayMetrics()
    manager.defaultDisplay.getMetrics(displayMetrics)
    var widthPixels = displayMetrics.widthPixels
    var heightPixels = displayMetrics.heightPixels

    // On API 14 to 16, the raw size comes from Display methods reached by reflection. If the
    // lookup or call throws, the metrics values are kept.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
        try {
            widthPixels = Display::class.java.getMethod("getRawWidth").invoke(manager.defaultDisplay) as Int
            heightPixels = Display::class.java.getMethod("getRawHeight").invoke(manager.defaultDisplay) as Int
        } catch (e: Exception) {

        }

    }
    // From API 17, getRealSize fills a Point with the full display size including decorations. A
    // failure here also leaves the earlier values.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        try {
            val realSize = Point()
            Display::class.java.getMethod("getRealSize", Point::class.java).invoke(manager.defaultDisplay, realSize)
            widthPixels = realSize.x
            heightPixels = realSize.y
        } catch (e: Exception) {

        }

    }
    screenSize[0] = widthPixels
    screenSize[1] = heightPixels
    return screenSize
}
