/*
 * Sets up a screen-capture live stream. It keeps one RESCoreParameters with default video and
 * audio settings, connects through a FlexPusher2, and builds an AudioVideoEncoder that hands its
 * output to that pusher. The pusher queues output only while connected, so anything encoded before
 * the connect is reported is dropped, format data included; open() should come first and
 * startStreaming() after it. stopStreaming() ends capture, encoding and the connection, and a
 * later startStreaming() builds a fresh encoder.
 */
package com.sellanex.rtmp.live

import android.content.Intent
import android.media.AudioFormat
import android.media.MediaCodecInfo
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import com.sellanex.rtmp.hardfilter.SetVolumeAudioFilter
import com.sellanex.rtmp.llistener.RtmpStatusListener
import com.sellanex.rtmp.sender.model.RESCoreParameters
import com.sellanex.rtmp.util.DeviceUtil
import kotlin.math.max
import kotlin.math.min

class ScreenLive {
    private var mAudioCodec: AudioEncoder? = null
    private var mVideoCodec: VideoEncoder? = null
    private var mAudioVideoEncoder: AudioVideoEncoder? = null
    private var mProjectionServiceIntent: Intent? = null
    private var mediaProjection: MediaProjection? = null
    private var mParameters: RESCoreParameters = RESCoreParameters()
    private val mFlexPusher = FlexPusher2()
    private var mAudioFilter: SetVolumeAudioFilter? = null

    init {
        mParameters.videoWidth = 720
        mParameters.videoHeight = 1280
        mParameters.mediacodecAVCColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
        mParameters.mediacodecAVCFrameRate = 15
        mParameters.videoFPS = 15
        // The bitrate is width x height x frame rate x 0.1; with the defaults, 720 x 1280 x 15 x
        // 0.1 gives 1,382,400.
        mParameters.mediacdoecAVCBitRate = (
                mParameters.videoWidth * mParameters.videoHeight *
                        mParameters.mediacodecAVCFrameRate * 0.1f).toInt()
        mParameters.mediacodecAVCIFrameInterval = 1
        mParameters.videoGOP = mParameters.mediacodecAVCIFrameInterval
        // The AAC bitrate is 32000 when the device check returns true, and 64000 otherwise.
        mParameters.mediacodecAACBitRate = if (DeviceUtil.isDJIDevice()) 32000 else 64 * 1000
        mParameters.mediacodecAACChannelCount = 1
        mParameters.mediacodecAACSampleRate = 44100
        mParameters.mediacodecAACProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC
        mParameters.mediacodecAACMaxInputSize = 1024
        mParameters.audioRecoderFormat = AudioFormat.ENCODING_PCM_16BIT
        // The recorder sample rate is kept equal to the AAC sample rate, 44100.
        mParameters.audioRecoderSampleRate = mParameters.mediacodecAACSampleRate
        mParameters.audioRecoderChannelConfig = AudioFormat.CHANNEL_IN_MONO
        mParameters.audioRecoderSource = MediaRecorder.AudioSource.MIC
        mAudioFilter = SetVolumeAudioFilter()
    }

    /**
     * Overrides only the video size, frame rate and bitrate; the bitrate is used as given and is
     * not derived from the other three as in init.
     */
    fun setParameters(width: Int, height: Int, frameRate: Int, bitRate: Int) {
        mParameters.videoWidth = width
        mParameters.videoHeight = height
        mParameters.mediacodecAVCFrameRate = frameRate
        mParameters.videoFPS = frameRate
        mParameters.mediacdoecAVCBitRate = bitRate
    }

    /**
     * The projection reaches the encoder only when startStreaming() creates it, so setting it
     * afterwards does not change an encoder that is already built.
     */
    fun setParameters(width: Int, height: Int, frameRate: Int, bitRate: Int, mediaProjection: MediaProjection?) {
        this.mediaProjection = mediaProjection
        this.setParameters(width, height, frameRate, bitRate)
    }

    fun open(pushUrl: String, listener: RtmpStatusListener) {
        mFlexPusher.open(pushUrl, mParameters, object : RtmpStatusListener {
            override fun onStatus(connected: Boolean, code: Int) {
                // A failed connect releases the screen projection before the caller is told about
                // the failure.
                if (!connected) {
                    stopMediaProjection()
                }
                listener.onStatus(connected, code)
            }
        })
    }

    fun setGainVolume(volumeScale: Float) {
        if (mAudioFilter != null) {
            mAudioFilter!!.setVolumeScale(volumeScale)
        }
    }

    fun isPushing(): Boolean {
        return mFlexPusher.mIsPushing
    }

    fun startStreaming() {
        // Built once and reused while it exists; stopStreaming() clears it so the next call builds
        // one with the current parameters and projection.
        if (mAudioVideoEncoder == null) {
            mAudioVideoEncoder = AudioVideoEncoder(mParameters, mediaProjection, mAudioFilter, mFlexPusher)
        }
        if (mAudioVideoEncoder != null) {
            mAudioVideoEncoder!!.startEncoding()
        }
    }

    /**
     * Does nothing unless connected. Width and height are ordered to match the orientation: the
     * defaults 720 x 1280 become 1280 x 720 for landscape and stay 720 x 1280 for portrait. The
     * encoder's reEncoding() is then called, and that encoder was built with this same parameters
     * object.
     */
    fun reEncoding(isPortrait: Boolean) {
        if (isPushing()) {
            val min = min(mParameters.videoWidth, mParameters.videoHeight)
            val max = max(mParameters.videoWidth, mParameters.videoHeight)
            if (isPortrait) {
                mParameters.videoWidth = min
                mParameters.videoHeight = max
            } else {
                mParameters.videoWidth = max
                mParameters.videoHeight = min
            }
            if (mAudioVideoEncoder != null) {
                mAudioVideoEncoder!!.reEncoding()
            }
        }
    }

    /**
     * Projection and encoder are stopped before the connection is closed, and the encoder
     * reference is dropped so startStreaming() starts over.
     */
    fun stopStreaming() {
        stopMediaProjection()
        mAudioVideoEncoder?.stopEncoding()
        mAudioVideoEncoder = null
        mFlexPusher.stop()
    }

    /**
     * Only stored and returned here; nothing else in this class reads it.
     */
    fun setIntent(intent: Intent?) {
        mProjectionServiceIntent = intent
    }

    fun getIntent(): Intent? {
        return mProjectionServiceIntent
    }

    private fun stopMediaProjection() {
        mediaProjection?.stop()
        mediaProjection = null
    }
}
