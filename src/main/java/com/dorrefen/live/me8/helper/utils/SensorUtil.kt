/*
 * Turns OrientationEventListener into a lifecycle-aware source of screen orientations. Once
 * registered as an observer of a Lifecycle, the listener is enabled on resume and disabled on
 * pause, and its callback is dropped on destroy. Each raw angle in degrees is sorted into one of
 * four ActivityInfo orientation constants, which is passed to the optional callback.
 */
package com.dorrefen.live.me8.helper.utils

import android.content.Context
import android.content.pm.ActivityInfo
import android.view.OrientationEventListener

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class SensorUtil : OrientationEventListener, LifecycleObserver {

    constructor(context: Context, listener: ((Int) -> Unit)?) : super(context) {
        setSensorListener(listener)
    }

    constructor(context: Context, rate: Int, listener: ((Int) -> Unit)?) : super(context, rate) {
        setSensorListener(listener)
    }

    private var mSensorListener: ((Int) -> Unit)? = null

    fun setSensorListener(listener: ((Int) -> Unit)?) {
        mSensorListener = listener
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        enable()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        disable()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        // After destroy the callback is null, so the safe calls in onOrientationChanged ignore any
        // later angle.
        mSensorListener = null
    }

    /**
     * 将设备的旋转角度映射为 ActivityInfo 的屏幕方向，并回调给监听者
     */
    override fun onOrientationChanged(orientation: Int) {
        when {
            // Angles near 0 from either side map to portrait. The value -1, which the listener
            // reports when the device lies flat, matches no branch and sends nothing.
            orientation >= 0 && orientation < 45 || orientation > 315 ->//设置竖屏
                mSensorListener?.invoke(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            226 <= orientation && orientation < 315 ->//设置横屏
                mSensorListener?.invoke(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            46 <= orientation && orientation < 135 ->//反向横屏
                mSensorListener?.invoke(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
            136 <= orientation && orientation < 225 ->//反向竖屏
                mSensorListener?.invoke(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
        }
    }
}
