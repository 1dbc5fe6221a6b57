package com.dorrefen.live.me8.helper.utils

import android.graphics.PixelFormat
import android.media.projection.MediaProjection
import android.view.Gravity
import android.view.WindowManager
import com.dorrefen.live.me8.helper.App
import com.dorrefen.live.me8.helper.ui.view.FloatWindowView
import com.sellanex.rtmp.live.ScreenLive
import com.sellanex.rtmp.llistener.RtmpStatusListener

/**
 * 悬浮窗管理：以悬浮窗显示 FloatWindowView，并经由它开始和停止录屏推流。
 */
class FloatWindowManager {
    private val mWindowManager = App.mInstance.getSystemService(WindowManager::class.java)
    private var mFloatView: FloatWindowView? = null

    fun openFloatView() {
        if (mFloatView != null) return
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.TOP or Gravity.START
        mFloatView = FloatWindowView(App.mInstance).also { mWindowManager.addView(it, params) }
    }

    fun setScreenLive(screenLive: ScreenLive?) {
        mFloatView?.setScreenLive(screenLive)
    }

    fun startLive(pushUrl: String, width: Int, height: Int, frameRate: Int, bitRate: Int,
                  mediaProjection: MediaProjection, listener: RtmpStatusListener) {
        mFloatView?.startLive(pushUrl, width, height, frameRate, bitRate, mediaProjection, listener)
    }

    fun stopLive() {
        mFloatView?.stopLive()
    }

    fun closeFloatView() {
        mFloatView?.let {
            it.stopLive()
            it.onDestroy()
            mWindowManager.removeView(it)
        }
        mFloatView = null
    }
}
