/*
 * Sends encoded audio and video to an RTMP server through RESRtmpSender, with one background
 * thread doing every network write. open() connects on an IO coroutine and, only if the connect
 * succeeds, starts a HandlerThread whose Handler becomes the send queue. Encoder callbacks build
 * FLV data on the caller's thread and post each push to that Handler, so pushes go out in posting
 * order. stop() posts the close behind any pending pushes, then drops the Handler so later output
 * is discarded.
 */
package com.sellanex.rtmp.live

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import com.sellanex.rtmp.llistener.EncodeStateChangeCallback
import com.sellanex.rtmp.llistener.RtmpStatusListener
import com.sellanex.rtmp.rtmp.RESFlvData
import com.sellanex.rtmp.rtmp.RESRtmpSender
import com.sellanex.rtmp.sender.model.RESCoreParameters
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class FlexPusher : EncodeStateChangeCallback {
    private val TAG = javaClass.simpleName
    private val mRtmpSender = RESRtmpSender()
    private var mSenderHandlerThread: HandlerThread? = null
    private var mSenderHandler: Handler? = null
    private var mOpenJob: Job? = null
    /**
     * Volatile so that readers see the value written under the lock on the connect thread without
     * taking the lock themselves.
     */
    @Volatile
    var mIsPushing = false
        private set

    fun open(pushUrl: String, parameters: RESCoreParameters, listener: RtmpStatusListener) {
        mOpenJob = CoroutineScope(Dispatchers.IO).launch {
            mRtmpSender.rtmpOpen(pushUrl, parameters, object : RtmpStatusListener {
                override fun onStatus(connected: Boolean, code: Int) {
                    synchronized(this@FlexPusher) {
                        // A stop() during the connect cancelled this job: what it opened is
                        // closed, and nothing is reported.
                        if (!this@launch.isActive) {
                            if (connected) mRtmpSender.rtmpClose()
                            return
                        }
                        // The sender thread exists only for a live connection, so pushData() drops
                        // everything produced before a connect succeeds.
                        if (connected) {
                            mSenderHandlerThread = HandlerThread("RtmpSenderHandlerThread")
                            mSenderHandlerThread!!.start()
                            mSenderHandler = Handler(mSenderHandlerThread!!.looper)
                            mIsPushing = true
                        }
                    }
                    // Called outside the lock, so stop() is not held up while the caller's
                    // listener runs; a failed connect is reported here too, with connected false.
                    listener.onStatus(connected, code)
                }
            })
        }
    }

    @Synchronized
    fun stop() {
        mOpenJob?.cancel()
        if (mSenderHandler != null) {
            // Running the close on the sender thread puts it after every push already posted, so
            // queued data goes out before the connection closes; the thread then quits once the
            // close has run.
            mSenderHandler!!.post(object : Runnable {
                override fun run() {
                    mRtmpSender.rtmpClose()
                    if (mSenderHandlerThread != null) {
                        mSenderHandlerThread!!.quitSafely()
                    }
                    mSenderHandlerThread = null
                }
            })
        }
        // Cleared at once, before the posted close runs, so pushData() stops queuing from this
        // point on.
        mSenderHandler = null
        mIsPushing = false
    }

    override fun onFormatChange(newFormat: MediaFormat, isVideo: Boolean) {
        val data = if (isVideo) {
            mRtmpSender.rtmpSendVideoFormat(newFormat)
        } else {
            mRtmpSender.rtmpSendAudioFormat(newFormat)
        }
        pushData(data)
    }

    override fun onEncodeData(bufferInfo: MediaCodec.BufferInfo, outputBuffer: ByteBuffer, isVideo: Boolean) {
        val data = if (isVideo) {
            mRtmpSender.getVideoRealData(bufferInfo, outputBuffer)
        } else {
            mRtmpSender.getAudioRealData(bufferInfo, outputBuffer)
        }
        pushData(data)
    }

    override fun updateFlvMetaData(resCoreParameters: RESCoreParameters) {
        mRtmpSender.updateFlvMetaData(resCoreParameters)
    }

    private fun pushData(data: RESFlvData) {
        if (mSenderHandler != null) {
            mSenderHandler!!.post(object : Runnable {
                override fun run() {
                    mRtmpSender.rtmpPush(data)
                }
            })
        }
    }
}
