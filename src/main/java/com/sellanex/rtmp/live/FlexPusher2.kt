package com.sellanex.rtmp.live

import android.media.MediaCodec
import android.media.MediaFormat
import com.sellanex.rtmp.llistener.EncodeStateChangeCallback
import com.sellanex.rtmp.llistener.RtmpStatusListener
import com.sellanex.rtmp.rtmp.RESFlvData
import com.sellanex.rtmp.rtmp.RESRtmpSender
import com.sellanex.rtmp.sender.model.RESCoreParameters
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible

/**
 * Encoder output goes into an unbounded queue, and a single coroutine drains it into the sender in
 * arrival order. Output is queued only while connected, and each connect starts with an empty
 * queue.
 */
class FlexPusher2 : EncodeStateChangeCallback {
    private val TAG = javaClass.simpleName
    private val mRtmpSender = RESRtmpSender()
    private val mPushDataQueue = LinkedBlockingQueue<RESFlvData>()
    private var mRtmpScope: CoroutineScope? = null

    @Volatile
    var mIsPushing = false
        private set

    fun open(pushUrl: String, parameters: RESCoreParameters, listener: RtmpStatusListener) {
        // Cancels any earlier connection's scope, so a reopen does not leave an older consumer
        // running.
        mRtmpScope?.cancel()
        mRtmpScope = null
        mRtmpScope = CoroutineScope(Dispatchers.IO + Job())
        mRtmpScope!!.launch(Dispatchers.IO) {
            mRtmpSender.rtmpOpen(pushUrl, parameters, object : RtmpStatusListener {
                override fun onStatus(connected: Boolean, code: Int) {
                    synchronized(this@FlexPusher2) {
                        // A stop() or open() during the connect cancelled this scope: what it
                        // opened is closed, and nothing is reported.
                        if (!this@launch.isActive) {
                            if (connected) mRtmpSender.rtmpClose()
                            return
                        }
                        if (connected) {
                            mPushDataQueue.clear()
                            mIsPushing = true
                            mRtmpScope?.launch(Dispatchers.IO) {
                                // take() blocks until an item arrives; cancelling the scope
                                // interrupts it and ends this loop.
                                while (mIsPushing) {
                                    try {
                                        mRtmpSender.rtmpPush(runInterruptible { mPushDataQueue.take() })
                                    } catch (e: InterruptedException) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        } else {
                            // A failed connect drops the scope, so stop() and a later open() start
                            // clean.
                            mRtmpScope?.cancel()
                            mRtmpScope = null
                        }
                    }
                    listener.onStatus(connected, code)
                }
            })
        }
    }

    @Synchronized
    fun stop() {
        // Closes only a connection that succeeded; a connect still under way sees its scope
        // cancelled and closes what it opens.
        if (mIsPushing) {
            mRtmpSender.rtmpClose()
            mIsPushing = false
        }
        mRtmpScope?.cancel()
        mRtmpScope = null
    }

    override fun onFormatChange(newFormat: MediaFormat, isVideo: Boolean) {
        val data = if (isVideo) {
            mRtmpSender.rtmpSendVideoFormat(newFormat)
        } else {
            mRtmpSender.rtmpSendAudioFormat(newFormat)
        }
        addPushData(data)
    }

    override fun onEncodeData(bufferInfo: MediaCodec.BufferInfo, outputBuffer: ByteBuffer, isVideo: Boolean) {
        val data = if (isVideo) {
            mRtmpSender.getVideoRealData(bufferInfo, outputBuffer)
        } else {
            mRtmpSender.getAudioRealData(bufferInfo, outputBuffer)
        }
        addPushData(data)
    }

    override fun updateFlvMetaData(resCoreParameters: RESCoreParameters) {
        mRtmpSender.updateFlvMetaData(resCoreParameters)
    }

    private fun addPushData(data: RESFlvData) {
        // Nothing is queued while not connected or after stop.
        if (mIsPushing) mPushDataQueue.add(data)
    }
}
