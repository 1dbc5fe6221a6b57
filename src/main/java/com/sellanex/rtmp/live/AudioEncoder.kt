/*
 * Captures microphone PCM through an AudioRecord, optionally scales it with the volume filter, and
 * feeds it to an AAC MediaCodec encoder. Encoded frames and output-format changes go to the
 * callback. The constructor builds the codec and recorder once. startEncoding rebuilds both on an
 * IO coroutine and then runs a blocking read-and-encode loop that lasts while the volatile flag
 * stays true. stopEncoding clears that flag, waits for the coroutine to finish, and only then
 * stops and releases the recorder and codec.
 */
package com.sellanex.rtmp.live

import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log
import com.sellanex.rtmp.hardfilter.SetVolumeAudioFilter
import com.sellanex.rtmp.llistener.EncodeStateChangeCallback
import com.sellanex.rtmp.sender.model.RESCoreParameters
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.nio.ByteBuffer

/**
 * Constructing an instance builds the codec and recorder at once through init; with a null
 * mCallback, encoded output is still dequeued and released but never passed on.
 */
class AudioEncoder(
    private val mParameters: RESCoreParameters,
    private val mAudioFilter: SetVolumeAudioFilter? = null,
    private val mCallback: EncodeStateChangeCallback? = null
) {

    private val TAG: String = javaClass.simpleName
    private lateinit var mAudioEncoder: MediaCodec
    /**
     * Internal visibility lets other code in the same module reach the recorder.
     */
    internal lateinit var mAudioRecord: AudioRecord

    /**
     * Volatile because startEncoding and stopEncoding write it on the caller's thread while the
     * loop reads it on an IO thread.
     */
    @Volatile
    private var mIsEncoding: Boolean = false

    /**
     * A fresh scope is made on each startEncoding; stopEncoding joins and cancels its job.
     */
    private var mAudioScope: CoroutineScope? = null

    init {
        initMediaCodec()
    }

    //初始化音频编码
    private fun initMediaCodec() {
        //AAC编码
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, mParameters.mediacodecAACSampleRate, mParameters.mediacodecAACChannelCount)
        //录音
        val audioRecordBuffSize = AudioRecord.getMinBufferSize(
            mParameters.audioRecoderSampleRate,
            mParameters.audioRecoderChannelConfig,
            mParameters.audioRecoderFormat
        )
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, mParameters.mediacodecAACProfile)
        format.setInteger(MediaFormat.KEY_BIT_RATE, mParameters.mediacodecAACBitRate)
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, mParameters.mediacodecAACMaxInputSize)
        // A rebuild releases what the constructor or the start before built; a second release
        // does nothing.
        if (this::mAudioEncoder.isInitialized) mAudioEncoder.release()
        if (this::mAudioRecord.isInitialized) mAudioRecord.release()
        try {
            mAudioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
            mAudioEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            // The computed minimum buffer size is stored in the shared parameters, and the
            // recorder below is sized with the same value.
            mParameters.audioRecoderBufferSize = audioRecordBuffSize
            mAudioRecord = AudioRecord(
                mParameters.audioRecoderSource,
                mParameters.audioRecoderSampleRate,
                mParameters.audioRecoderChannelConfig,
                mParameters.audioRecoderFormat,
                audioRecordBuffSize
            )
        } catch (e: Exception) {
            // Errors are only printed and not rethrown, so the fields keep whatever was assigned
            // before the failure.
            e.printStackTrace()
        }
    }

    fun startEncoding() {
        // A failure in the coroutine is printed; the loop simply ends.
        val errorHandler = CoroutineExceptionHandler { _, e ->
            e.printStackTrace()
        }
        // Set here, not in the coroutine, so a stopEncoding that comes before the loop starts is
        // not undone by it.
        mIsEncoding = true
        // Each start gets its own scope with a new Job, so a scope cancelled by stopEncoding is
        // never launched into again.
        mAudioScope = CoroutineScope(Job())
        mAudioScope?.launch(Dispatchers.IO + errorHandler) {
            //初始化音频口
            initMediaCodec()
            //开始音频录制
            _startEncoding()
        }
    }

    /**
     * Runs on the coroutine's IO thread and blocks in read and dequeueInputBuffer, so the flag is
     * checked only once per pass.
     */
    private fun _startEncoding() {
        mAudioRecord.startRecording()
        mAudioEncoder.start()
        Log.i(TAG, "${Thread.currentThread().name} - 开始音频编码...")
        var outBuff: ByteBuffer?
        val bufferSize = mParameters.mediacodecAACMaxInputSize
        val buffer = ByteArray(bufferSize)
        val bufferInfo = MediaCodec.BufferInfo()
        // The filter is given the frame size before its first onFrame call.
        mAudioFilter?.setSize(mParameters.mediacodecAACMaxInputSize)
        while (mIsEncoding) {
            //从麦克风读取的音频数据长度
            val len = mAudioRecord.read(buffer, 0, bufferSize)
            // Zero or a negative error code from read skips the rest of the pass, and the loop
            // reads again.
            if (len <= 0) {
                continue
            }
            //音量大小控制
            mAudioFilter?.onFrame(buffer)
            // 获取可用输入缓冲区的索引，-1 表示无限等待
            val inputBufferIndex = mAudioEncoder.dequeueInputBuffer(-1)
            if (inputBufferIndex >= 0) {
                val inputBuffer = mAudioEncoder.getInputBuffer(inputBufferIndex)
                if (inputBuffer != null) {
                    inputBuffer.clear()
                    inputBuffer.position(0)
                    inputBuffer.put(buffer, 0, bufferSize)
                }
                //queueInputBuffer 括号内参数分别表示 索引、需要拷贝数据的范围、额外的数据类型标记（若无则设置为 0）
                //index	请求队列输入的inputbuffer的索引
                //offset	inputbuffer中有效数据的起始位置，以字节为单位
                //size	inputbuffer中有效数据的大小，以字节为单位
                //presentationTimeUs	此缓冲区的显示时间戳，以微秒为单位
                //flags	缓冲区标志，这里为0
                mAudioEncoder.queueInputBuffer(inputBufferIndex, 0, bufferSize, System.nanoTime() / 1000, 0)
            }

            //取出编码后的数据
            var outIndex = mAudioEncoder.dequeueOutputBuffer(bufferInfo, 0)
            // Drains every output buffer ready now without waiting, since the timeout is 0; a
            // negative index other than a format change ends the drain.
            while ((outIndex >= 0 || outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) && mIsEncoding) {
                if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER || outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // 无需处理
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The format is read only when a callback exists, but the next output index is
                    // fetched either way, so the drain continues past a format change.
                    if (mCallback != null) {
                        val mediaFormat = mAudioEncoder.outputFormat
                        mCallback.onFormatChange(mediaFormat, false)
                    }
                    outIndex = mAudioEncoder.dequeueOutputBuffer(bufferInfo, 0)
                } else if (outIndex < 0) {
                    throw RuntimeException("unexpected result from decoder.dequeueOutputBuffer: $outIndex")
                } else {
                    //音频编码数据
                    if (bufferInfo.flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG
                        && bufferInfo.size != 0
                        && mCallback != null
                    ) { //不是配置帧 && 有数据
                        outBuff = mAudioEncoder.getOutputBuffer(outIndex)
                        if (outBuff != null) {
                            mCallback.onEncodeData(bufferInfo, outBuff, false)
                        }
                    }
                    // Every dequeued output buffer is handed back to the codec right after the
                    // callback returns, so the callback must finish with outBuff before returning.
                    mAudioEncoder.releaseOutputBuffer(outIndex, false)
                    outIndex = mAudioEncoder.dequeueOutputBuffer(bufferInfo, 0)
                }
            }
        }
        Log.i(TAG, "结束音频编码...")
    }

    /**
     * The flag is cleared first, and the loop is waited for, so it has ended before the recorder
     * and codec are released.
     */
    fun stopEncoding() {
        // 停止编码、释放编码器
        mIsEncoding = false
        // Blocks the calling thread until the loop's coroutine has ended, which can wait until the
        // current read or input dequeue returns.
        runBlocking { mAudioScope?.coroutineContext?.job?.cancelAndJoin() }
        // The lateinit guard avoids an exception if the recorder was never assigned.
        if (this::mAudioRecord.isInitialized) {
            mAudioRecord.stop()
            mAudioRecord.release()
        }
        mAudioEncoder.stop()
        mAudioEncoder.release()
        // The job has already been joined, so this only marks the scope cancelled; the field still
        // references it.
        mAudioScope?.cancel()
    }
}
