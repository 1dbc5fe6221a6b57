/*
 * Fills shared RESCoreParameters for 44.1 kHz mono 16-bit microphone capture and AAC-LC encoding,
 * then wires an AudioEncoder to FlexPusher, which acts as the encoder's callback. open passes the
 * URL and parameters to the pusher. startStreaming creates the encoder once and starts it, and
 * endStreaming stops the encoder before the pusher. Volume changes go to the shared filter, which
 * the encoder applies to each frame.
 */
package com.sellanex.rtmp.live

import android.media.AudioFormat
import android.media.MediaCodecInfo
import android.media.MediaRecorder
import com.sellanex.rtmp.hardfilter.SetVolumeAudioFilter
import com.sellanex.rtmp.llistener.RtmpStatusListener
import com.sellanex.rtmp.sender.model.RESCoreParameters
import com.sellanex.rtmp.util.DeviceUtil

class AudioLive {
    private var mAudioCodec: AudioEncoder? = null
    private var mParameters: RESCoreParameters = RESCoreParameters()
    private val mFlexPusher = FlexPusher()
    private var mAudioFilter: SetVolumeAudioFilter? = null

    init {
        //audio
        mParameters.mediacodecAACBitRate = if (DeviceUtil.isDJIDevice()) 32000 else 64000
        mParameters.mediacodecAACChannelCount = 1
        mParameters.mediacodecAACSampleRate = 44100
        mParameters.mediacodecAACProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC
        mParameters.mediacodecAACMaxInputSize = 1024
        mParameters.audioRecoderFormat = AudioFormat.ENCODING_PCM_16BIT
        //与编码器采样率一致
        mParameters.audioRecoderSampleRate = mParameters.mediacodecAACSampleRate
        mParameters.audioRecoderChannelConfig = AudioFormat.CHANNEL_IN_MONO
        //AUDIO_SOURCE
        mParameters.audioRecoderSource = MediaRecorder.AudioSource.MIC

        mAudioFilter = SetVolumeAudioFilter()
    }

    fun open(pushUrl: String, listener: RtmpStatusListener) {
        // The caller's listener is wrapped so that status and code pass straight through.
        mFlexPusher.open(pushUrl , mParameters , object: RtmpStatusListener{
            override fun onStatus(success: Boolean, code: Int) {
                listener.onStatus(success , code)
            }
        })
    }

    fun setGainVolume(volumeScale: Float) {
        mAudioFilter?.setVolumeScale(volumeScale)
    }

    val isPushing: Boolean
        get() = mFlexPusher.mIsPushing

    fun startStreaming() {
        if (mAudioCodec == null) {
            // The encoder is created on the first start and then reused; each startEncoding
            // rebuilds its codec and recorder internally.
            mAudioCodec = AudioEncoder(mParameters, mAudioFilter, mFlexPusher)
        }
        mAudioCodec!!.startEncoding()
    }

    fun endStreaming() {
        // The encoder is stopped first; stopEncoding waits for its loop, so no frames reach the
        // pusher after it stops.
        mAudioCodec?.stopEncoding()
        mFlexPusher.stop()
    }
}
