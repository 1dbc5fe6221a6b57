/*
 * Rewrites the density fields of the application's and an activity's DisplayMetrics so the short
 * screen side spans 276 dp in portrait, or the long side spans 589 dp in landscape. The first call
 * stores the original density and scaledDensity and registers a font-change callback that
 * refreshes the stored scaledDensity. Views convert dp and sp with whatever values are set when
 * they do it, so the call only affects layouts inflated after it.
 */
package com.dorrefen.live.me8.helper.utils

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import kotlin.math.max
import kotlin.math.min

/**
 *   @desc : 今日头条适配方案
 */
class AutoSizeUtil private constructor() {

    companion object {

        private var mAppScaleDensity = 0f
        private var mAppDensity = 0f

        private var WIDTH = 276f

        /**
         * 以宽度为基准进行适配
         */
        @JvmOverloads
        fun setDensity(application: Application, activity: Activity, isPortrait: Boolean = true) {
            val appDisplayMetrics = application.resources.displayMetrics
            // Zero means not yet initialized, so the original values are stored and the callback
            // is registered only once.
            if (mAppDensity == 0f) {
                //初始化的时候赋值
                mAppDensity = appDisplayMetrics.density
                mAppScaleDensity = appDisplayMetrics.scaledDensity
                //添加字体变化的监听
                application.registerComponentCallbacks(object : ComponentCallbacks {
                    override fun onConfigurationChanged(newConfig: Configuration) {
                        if (newConfig.fontScale > 0) {
                            //字体发生更改，重新计算scaleDensity
                            mAppScaleDensity = application.resources.displayMetrics.scaledDensity
                        }
                    }

                    override fun onLowMemory() {

                    }
                })
            }
            val targetDensity: Float
            if (isPortrait) {
                //纵向，以宽度为基准
                WIDTH = 276f
                targetDensity = min(appDisplayMetrics.widthPixels, appDisplayMetrics.heightPixels) / WIDTH
            } else {
                //横向，以长边为基准
                WIDTH = 589f
                targetDensity = max(appDisplayMetrics.widthPixels, appDisplayMetrics.heightPixels) / WIDTH
            }
            //根据目标px 计算出目标 scaleDensity
            val targetScaleDensity = targetDensity * (mAppScaleDensity / mAppDensity)
            // 160 dpi is the baseline where 1 dp equals 1 px, so 160 × 3.913 truncates to 626.
            val targetDensityDpi = (160 * targetDensity).toInt()

            appDisplayMetrics.density = targetDensity
            appDisplayMetrics.scaledDensity = targetScaleDensity
            appDisplayMetrics.densityDpi = targetDensityDpi

            val activityDisplayMetrics = activity.resources.displayMetrics
            activityDisplayMetrics.density = targetDensity
            activityDisplayMetrics.scaledDensity = targetScaleDensity
            activityDisplayMetrics.densityDpi = targetDensityDpi
        }

    }

}
