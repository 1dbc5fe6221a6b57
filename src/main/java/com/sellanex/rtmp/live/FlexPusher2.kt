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
import kotlinx.coroutines.launch

/**
 * Encoder output goes into an unbounded queue, and a single coroutine drains it into the sender in
 * arrival order. Items added before the connect succeeds stay queued and are sent first.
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
                    if (connected) {
                        mIsPushing = true
                        mRtmpScope?.launch(Dispatchers.IO) {
                            // take() blocks until an item arrives, so mIsPushing is checked again
                            // only after each item.
                            while (mIsPushing) {
                                try {
                                    mRtmpSender.rtmpPush(mPushDataQueue.take())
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
                    listener.onStatus(connected, code)
                }
            })
        }
    }

    fun stop() {
        // Does nothing unless a connection succeeded.
        if (mIsPushing) {
            mRtmpSender.rtmpClose()
            mRtmpScope?.cancel()
            mRtmpScope = null
            mIsPushing = false
        }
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
        mPushDataQueue.add(data)
    }
}
