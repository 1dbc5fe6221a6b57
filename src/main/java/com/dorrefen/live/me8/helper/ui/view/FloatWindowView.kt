/*
 * Wraps a full-screen floating overlay view around an optional ScreenLive pusher that a caller
 * supplies. startLive configures the pusher, opens the push URL, starts streaming only when
 * opening succeeds, and reports the result to the caller on the main thread through a private
 * coroutine scope. stopLive ends streaming only when the pusher reports it is pushing. onDestroy
 * cancels that scope.
 */
package com.dorrefen.live.me8.helper.ui.view

import android.content.Context
import android.media.projection.MediaProjection
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil

import com.dorrefen.live.me8.helper.R
import com.dorrefen.live.me8.helper.databinding.FloatWindowViewBinding
import com.sellanex.rtmp.live.ScreenLive
import com.sellanex.rtmp.llistener.RtmpStatusListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class FloatWindowView : ConstraintLayout,View.OnClickListener {

    private lateinit var mBinding: FloatWindowViewBinding
    /**
     * Stays null until setScreenLive is called, and startLive and stopLive do nothing while it is
     * null.
     */
    private var mScreenLive: ScreenLive? = null

    /**
     * Uses its own Job, so its coroutines are tied to this view rather than to any lifecycle, and
     * only onDestroy cancels them.
     */
    private val mScope = CoroutineScope(Job())

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        // Attaches the inflated layout to this view. It must run before initView and initListener
        // because both use mBinding.
        mBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.float_window_view, this,
            true
        )
        initView()
        initListener()
    }

    private fun initView() {
        keepFullScreen()
    }

    private fun initListener() {
        mBinding.setListener(this)
    }

    private fun keepFullScreen() {
        // Hides the status and navigation bars; IMMERSIVE_STICKY lets a swipe show them briefly
        // before they hide again.
        setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or SYSTEM_UI_FLAG_HIDE_NAVIGATION or SYSTEM_UI_FLAG_FULLSCREEN or SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        mBinding.root.setOnSystemUiVisibilityChangeListener { _ ->
        }
    }

    fun setScreenLive(screenLive: ScreenLive?) {
        this.mScreenLive = screenLive
    }

    /**
     * Parameters are set before open, so they are already in place when the open callback starts
     * streaming.
     */
    fun startLive(pushUrl: String,width:Int,height: Int,frameRate: Int, bitRate: Int, mediaProjection: MediaProjection, listener: RtmpStatusListener) {
        mScreenLive?.let { screenLive ->
            screenLive.setParameters(width, height, frameRate, bitRate, mediaProjection)
            screenLive.open(pushUrl) { isSuccess, statusCode ->
                if (isSuccess) {
                    // Streaming starts only after a successful open; the listener is called in
                    // both outcomes with the same isSuccess and statusCode.
                    screenLive.startStreaming()
                }
                // Report the status back on the main thread
                mScope.launch(Dispatchers.Main) {
                    listener.onStatus(isSuccess, statusCode)
                }
            }
        }

    }

    fun stopLive() {
        mScreenLive?.let { screenLive ->
            if (screenLive.isPushing()) {
                screenLive.stopStreaming()
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){

        }
    }

    fun onDestroy() {
        // After cancellation, launches on mScope do not run, so any open callback that arrives
        // later no longer reaches its listener.
        mScope.cancel()
    }
}
