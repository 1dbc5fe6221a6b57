/*
 * Captures the screen through a MediaProjection and microphone audio through AudioRecord, encodes
 * them to H.264 (AVC) and AAC with MediaCodec, and passes each encoded buffer and output format to
 * the EncodeStateChangeCallback, with true marking video and false marking audio. On the video
 * side the projection's virtual display draws into the EGLRender's decode surface. The EGLRender
 * is built on the encoder's input surface, and a loop drains the encoder's output. On the audio
 * side PCM read from AudioRecord optionally goes through the volume filter, is queued into the AAC
 * encoder, and output is drained after each queue. Each side runs in its own coroutine scope on
 * Dispatchers.IO, guarded by a volatile flag. A start sets the flag and then launches the work. A
 * stop clears the flag, joins the job and only then releases the codecs, surfaces and recorder.
 */
package com.sellanex.rtmp.live

import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.projection.MediaProjection
import android.util.Log
import android.view.Surface
import com.sellanex.rtmp.glec.EGLRender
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

/**
 * One instance can be started and stopped repeatedly; every start runs the setup again, creating a
 * new encoder, recorder, input surface, EGLRender and virtual display for that side.
 */
class AudioVideoEncoder(
    private val mParameters: RESCoreParameters,
    private val mediaProjection: MediaProjection?,
    /**
     * 音频滤镜
     */
    private val mAudioFilter: SetVolumeAudioFilter? = null,
    /**
     * 编码回调
     */
    @Volatile
    private var mCallback: EncodeStateChangeCallback? = null,
) {

    private val TAG : String = javaClass.simpleName

    /**
     * 编码
     */
    private lateinit var mVideoEncoder: MediaCodec
    /**
     * Both encoders are assigned only during setup on each side's coroutine; the stop methods read
     * them afterwards from the caller's thread.
     */
    private lateinit var mAudioEncoder: MediaCodec

    /**
     * 录音
     */
    private lateinit var mAudioRecord: AudioRecord

    /**
     * 是否是编码状态
     */
    @Volatile
    private var mIsVideoEncoding = false
    /**
     * These flags are written by the caller in start and stop and read by the loops on IO threads;
     * volatile makes a cleared flag visible to the running loop.
     */
    @Volatile
    private var mIsAudioEncoding = false

    private var mVideoThread: Thread? = null
    /**
     * Holds the thread running the current audio loop; the loop continues only while this still
     * equals its own thread, and stopAudioEncoding sets it to null.
     */
    @Volatile
    private var mAudioThread: Thread? = null

    private var mOrientationMonitor: CoroutineScope? = null
    /**
     * Each start creates a fresh scope with its own Job; the matching stop joins that job, cancels
     * the scope and sets the field to null.
     */
    private var mVideoScope: CoroutineScope? = null
    private var mAudioScope: CoroutineScope? = null

    /**
     * mediaProjection相关
     */
    private var mVirtualDisplay: VirtualDisplay? = null
    /**
     * Created from the video encoder after configure and before start, which is the only window
     * MediaCodec allows; it stays null if setup fails, and createEGLRender then does nothing.
     */
    private var mInputSurface: Surface? = null
    /**
     * Built over mInputSurface; the virtual display draws into its decode surface, and
     * _startVideoEncoding2 runs each drain pass through its intervalControl.
     */
    private var mEglRender: EGLRender? = null

    /**
     * 初始化视频编码
     */
    private fun initVideoMediaCodec() {
        val format = MediaFormat.createVideoFormat(
            MediaFormat.MIMETYPE_VIDEO_AVC,
            mParameters.videoWidth,
            mParameters.videoHeight
        )
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, mParameters.mediacodecAVCColorFormat)
        format.setInteger(MediaFormat.KEY_BIT_RATE, mParameters.mediacdoecAVCBitRate)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, mParameters.mediacodecAVCFrameRate)
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mParameters.mediacodecAVCIFrameInterval)
        // Variable bit rate mode, with KEY_BIT_RATE above as the target rate.
        format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR)

        // A failure here is printed and clears the video flag, so the drain loop in
        // _startVideoEncoding2 does not run. If the encoder was never assigned or configured, its
        // start() throws, and the coroutine's handler prints that too.
        try {
            mVideoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
            mVideoEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            // mediaProjection
            mInputSurface = mVideoEncoder.createInputSurface()
        }catch (e: Exception) {
            mIsVideoEncoding = false
            e.printStackTrace()
        }
    }

    /**
     * 初始化音频编码
     */
    private fun initAudioMediaCodec() {
        val format = MediaFormat.createAudioFormat(
            MediaFormat.MIMETYPE_AUDIO_AAC,
            mParameters.mediacodecAACSampleRate,
            mParameters.mediacodecAACChannelCount
        )
        // The minimum recorder buffer is stored in the shared parameters, but the AudioRecord
        // below is sized by mediacodecAACMaxInputSize instead. getMinBufferSize returns a negative
        // error code for an unsupported configuration, and that value is stored as is.
        val bufferSize = AudioRecord.getMinBufferSize(
            mParameters.audioRecoderSampleRate,
            mParameters.audioRecoderChannelConfig,
            mParameters.audioRecoderFormat
        )
        mParameters.audioRecoderBufferSize = bufferSize

        format.setInteger(MediaFormat.KEY_AAC_PROFILE, mParameters.mediacodecAACProfile)
        format.setInteger(MediaFormat.KEY_BIT_RATE, mParameters.mediacodecAACBitRate)
        // The same value sizes the recorder buffer and the read array in _startAudioEncoding, so
        // one read never exceeds the declared maximum encoder input.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, mParameters.mediacodecAACMaxInputSize)

        try {
            mAudioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
            mAudioEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)

            // A recorder that cannot be opened can be returned with state STATE_UNINITIALIZED
            // instead of throwing; _startAudioEncoding and stopAudioEncoding both check that
            // state.
            mAudioRecord = AudioRecord(
                mParameters.audioRecoderSource,
                mParameters.audioRecoderSampleRate,
                mParameters.audioRecoderChannelConfig,
                mParameters.audioRecoderFormat,
                mParameters.mediacodecAACMaxInputSize
            )
        }catch (e: Exception) {
            mIsAudioEncoding = false
            e.printStackTrace()
        }
    }

    /**
     * Does nothing when setup produced no input surface. mEglRender then stays null, and the !! in
     * createVirtualDisplay throws, which ends the video coroutine through its handler.
     */
    private fun createEGLRender() {
        mInputSurface?.let {
            this.mEglRender = EGLRender(
                it, mParameters.videoWidth, mParameters.videoHeight, mParameters.videoFPS
            )
        }
    }

    /**
     * Mirrors the projection at videoWidth by videoHeight, with density 1, into the EGLRender's
     * decode surface. When there is no projection, no display is made and the encoder gets no
     * frames, though the drain loop still runs.
     */
    private fun createVirtualDisplay() {
        this.mediaProjection?.apply {
            mVirtualDisplay = this.createVirtualDisplay("VirtualDisplay",
                mParameters.videoWidth,
                mParameters.videoHeight,
                1,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                mEglRender!!.getDecodeSurface(),
                null,
                null)
        }
    }

    /**
     * 开始编码
     */
    fun startEncoding() {
        // Both calls return at once; setup and encoding happen on IO threads.
        startVideoEncoding()
        startAudioEncoding()
    }

    fun stopEncoding() {
        stopVideoEncoding()
        stopAudioEncoding()
    }

    /**
     * Each stop blocks until its side's job has ended, so a new loop never overlaps the old one or
     * its released codec.
     */
    fun reEncoding() {
        stopVideoEncoding()
        stopAudioEncoding()
        startVideoEncoding()
        startAudioEncoding()
    }

    private fun startVideoEncoding() {
        // Set here, not in the coroutine, so a stop that comes before the loop starts is not
        // undone by it.
        mIsVideoEncoding = true
        mVideoScope = CoroutineScope(Job() + Dispatchers.IO)
        // The handler prints any failure during setup or encoding, and the loop for that side
        // simply ends.
        mVideoScope!!.launch(Dispatchers.IO + CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
            // The order is required: the codec supplies the input surface, the EGLRender is built
            // on that surface, and the virtual display draws into the EGLRender's surface before
            // output is drained.
            initVideoMediaCodec()
            createEGLRender()
            createVirtualDisplay()
            _startVideoEncoding2()
        }
    }

    private fun startAudioEncoding() {
        // As with video, the flag is set before the launch so an early stop is not undone.
        mIsAudioEncoding = true
        mAudioScope = CoroutineScope(Job() + Dispatchers.IO)
        mAudioScope!!.launch(Dispatchers.IO + CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
            initAudioMediaCodec()
            _startAudioEncoding()
        }
    }

    private fun _startVideoEncoding() {
        mIsVideoEncoding = true
        mVideoEncoder.start()
        val mVideoBufferInfo = MediaCodec.BufferInfo()

        Log.i(TAG, Thread.currentThread().name + " - 开始视频编码...")
        while (mIsVideoEncoding) {
            var encodeOutputBufferIndex = Int.MIN_VALUE
            try {
                encodeOutputBufferIndex =
                    mVideoEncoder.dequeueOutputBuffer(mVideoBufferInfo, 10000)
            } catch (e: Exception) {
            }

            if (encodeOutputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                continue
            }
            if (encodeOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                continue
            }
            if (encodeOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                mCallback?.onFormatChange(mVideoEncoder.outputFormat, true)
                continue
            }
            if (encodeOutputBufferIndex >= 0) {
                // 成功取出一个有效的编码有效输出
                if (mVideoBufferInfo.flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG && mVideoBufferInfo.size != 0) {
                    val outputBuffer = mVideoEncoder.getOutputBuffer(encodeOutputBufferIndex)
                    if (outputBuffer != null) {
                        mCallback?.onEncodeData(mVideoBufferInfo, outputBuffer, true)
                    }
                }
                mVideoEncoder.releaseOutputBuffer(encodeOutputBufferIndex, false)
            }
        }
    }

    /**
     * 编码视频流
     */
    private fun _startVideoEncoding2() {
        // The encoder starts only after the virtual display is attached; from then on its output
        // is drained until mIsVideoEncoding is cleared.
        mVideoEncoder.start()
        val mVideoBufferInfo = MediaCodec.BufferInfo()

        Log.i(TAG, Thread.currentThread().name + " - 开始视频编码...")
        while (mIsVideoEncoding) {
            // Each drain pass runs as the block handed to mEglRender.intervalControl, so the
            // EGLRender decides when a pass runs; each dequeue waits at most 1000 microseconds.
            mEglRender?.intervalControl {
                // Int.MIN_VALUE matches no branch below, so a dequeue that throws just ends this
                // pass without releasing anything.
                var encodeOutputBufferIndex = Int.MIN_VALUE
                try {
                    encodeOutputBufferIndex =
                        mVideoEncoder.dequeueOutputBuffer(mVideoBufferInfo, 1000)
                } catch (e: Exception) {
                }

                if (encodeOutputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                } else if (encodeOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                } else if (encodeOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // For AVC, the new output format carries the codec-specific data (csd-0 and
                    // csd-1), which the callback receives here.
                    mCallback?.onFormatChange(mVideoEncoder.outputFormat, true)
                } else if (encodeOutputBufferIndex >= 0) {
                    // 成功取出一个有效的编码有效输出
                    if (mVideoBufferInfo.flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG && mVideoBufferInfo.size != 0) {
                        // Codec-config buffers and empty buffers are not forwarded; the config
                        // data reaches the callback through onFormatChange instead.
                        val outputBuffer = mVideoEncoder.getOutputBuffer(encodeOutputBufferIndex)
                        if (outputBuffer != null) {
                            mCallback?.onEncodeData(mVideoBufferInfo, outputBuffer, true)
                        }
                    }
                    // Every dequeued index is released, including skipped ones, so the encoder
                    // gets the slot back; false because there is no output surface to render to.
                    mVideoEncoder.releaseOutputBuffer(encodeOutputBufferIndex, false)
                }
            }
        }
    }

    /**
     *  音频编码，不断循环读取音频数据并且传入 mAudioEncoder 的缓冲区（buffer）中
     */
    private fun _startAudioEncoding() {
        // stopAudioEncoding checks the same state, so it skips stopping an encoder that was never
        // started.
        if (mAudioRecord.state != AudioRecord.STATE_INITIALIZED) return
        // A stop waits for this loop to end before a restart sets the flag again; the thread
        // check also tells the loops apart.
        mAudioThread = Thread.currentThread()

        // The encoder is started before recording begins, so the first read already has an encoder
        // to go into.
        mAudioEncoder.start()
        mAudioRecord.startRecording()
        val mAudioBuffer = ByteArray(mParameters.mediacodecAACMaxInputSize)
        var readSize: Int

        Log.i(TAG, Thread.currentThread().name + " - 开始音频编码...")
        val mAudioBufferInfo = MediaCodec.BufferInfo()
        // The filter is told the frame size before the first frame reaches it.
        mAudioFilter?.setSize(mParameters.mediacodecAACMaxInputSize)

        while (mIsAudioEncoding && mAudioThread == Thread.currentThread()) {
            // read blocks until PCM is available. A result of zero, or a negative error code,
            // skips the rest of the pass without touching the encoder.
            readSize = mAudioRecord.read(mAudioBuffer, 0, mAudioBuffer.size)
            if (readSize <= 0) continue

            // The filter's return value is not used, so only changes it makes to mAudioBuffer
            // itself reach the encoder.
            mAudioFilter?.onFrame(mAudioBuffer)

            // 向编码器输入数据（进队列）
            // 将有效数据存储起来mAudioBuffer，再将准备好的数据的缓冲区交给编码器
            // 表示请求从指定的ByteBuffer dequeueInputBuffer(timeoutUs)超时时间为0，则立即返回
            // timeoutUs == 0 表示处理帧时不要阻止，返回缓冲区的索引，该缓冲区可立即用于客户端填充。
            // timeoutUs > 0 表示处理帧的超时限制（以微秒为单位）
            // timeoutUs == -1 表示无限期地等待缓冲区，直到客户端准备好使用它为止。
            val audioInputBufferIndex = mAudioEncoder.dequeueInputBuffer(-1)
            // If no input index is returned, both queueing and draining are skipped for this read.
            if (audioInputBufferIndex >= 0) {
                val inputBuffer = mAudioEncoder.getInputBuffer(audioInputBufferIndex)
                if (inputBuffer != null) {
                    inputBuffer.clear()
                    inputBuffer.position(0)

                    // 把mAudioBuffer中的有效数据存入输入缓冲区
                    inputBuffer.put(mAudioBuffer, 0, readSize)
                }

                // 编码器可以处理音频数据了
                // queueInputBuffer(index, offset, size, presentationTimeUs, flags)
                // 当请求时，请填充下一个输入缓冲区。 使用dequeueInputBuffer（long）或android.media.MediaCodec.Callback.onInputBufferAvailable 的返回值指定ByteBuffer索引
                // 使用提供的android.media.MediaFormat.KEY_MAX_INPUT_SIZE和buffer的大小（如果相关）来表示其中有效数据的数量
                // 表示输入缓冲区已被填充，不允许使用
                // flags: 缓冲区标志，使用零以指示没有特殊情况
                // System.nanoTime()，这是用来获得系统精确时间方法，返回的时间是纳秒级的。与 currentTimeMillis() 不同，
                // 因为:currentTimeMillis() 获得的是系统时间，而系统时间是可以被修改的
                // (Sytem.curentTimeMills())是毫秒，而(System.nanoTime())是纳秒，所以在取pts的时候需要除以1000
                mAudioEncoder.queueInputBuffer(
                    audioInputBufferIndex,
                    0,
                    readSize,
                    System.nanoTime() / 1000,
                    0
                )

                // 相当于请求编码器查询是否编码完成，有编码完成的，就会返回 ByteBuffer[] 的缓冲区索引
                // 从编码器队列里面取出已编码好的数据结果存放到outputBuffer缓冲区里面
                // dequeueOutputBuffer(outBufferInfo,timeoutUs)，timeoutUs==0，则无需等待，立即返回可用缓冲区
                var encodeOutputBufferIndex = mAudioEncoder.dequeueOutputBuffer(mAudioBufferInfo, 0)
                // After each queued read, output is drained with a zero timeout until the encoder
                // reports no output ready. Anything not yet encoded is picked up after a later
                // read. For example, if the first dequeue reports a format change and the next
                // returns INFO_TRY_AGAIN_LATER, the loop ends after the callback.
                while ((encodeOutputBufferIndex >= 0 || encodeOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) && mIsAudioEncoding) {
                    // 表示请求超时，即没有可用缓冲区
                    if (encodeOutputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER
                        && encodeOutputBufferIndex != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED
                    ) {
                        // A format change gives no buffer to release, so the next index is fetched
                        // straight away.
                        if (encodeOutputBufferIndex ==
                            MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
                        ) {
                            // 输出格式改变
                            mCallback?.onFormatChange(mAudioEncoder.outputFormat,false)
                            encodeOutputBufferIndex = mAudioEncoder.dequeueOutputBuffer(mAudioBufferInfo, 0)
                        } else if (encodeOutputBufferIndex >= 0) {
                            // 成功取出一个有效的编码有效输出
                            if (mAudioBufferInfo.flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG
                                && mAudioBufferInfo.size != 0
                            ) {
                                // The buffer's valid range is described by mAudioBufferInfo's
                                // offset and size, which the callback receives with it.
                                val outputBuffer = mAudioEncoder.getOutputBuffer(encodeOutputBufferIndex)
                                if (outputBuffer != null) {
                                    mCallback?.onEncodeData(mAudioBufferInfo, outputBuffer, false)
                                }
                            }

                            // 释放已编码好的缓冲区（必须操作）
                            mAudioEncoder.releaseOutputBuffer(encodeOutputBufferIndex, false)
                            encodeOutputBufferIndex = mAudioEncoder.dequeueOutputBuffer(mAudioBufferInfo, 0)
                        }
                    }
                }
            }
        }
        // Reached when the flag is cleared or another loop has taken over mAudioThread.
        Log.i(TAG, "结束音频编码...")
    }

    private fun stopVideoEncoding() {
        // The encoding flag is cleared first so the loop exits. The loops never suspend, so
        // cancelling the scope does not stop them; only the flag does, and the loop (or a setup
        // still running) is waited for before anything is released. The virtual display is
        // released before the EGLRender whose surface it draws into. An exception at any other
        // step than the encoder stop skips every later step in this block.
        try {
            mIsVideoEncoding = false
            runBlocking { mVideoScope?.coroutineContext?.job?.cancelAndJoin() }
            mVirtualDisplay?.release()
            mVirtualDisplay = null
            mEglRender?.release()
            mEglRender = null
            try {
                mVideoEncoder.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The encoder is released even when its stop threw. If setup never assigned the
            // encoder, this access throws and the outer catch skips every later step.
            mVideoEncoder.release()
            mInputSurface?.release()
            mInputSurface = null
            // The job has already ended by this point; cancelling the scope only marks it finished
            // before the reference is dropped.
            mVideoScope?.cancel()
            mVideoScope = null
            mVideoThread = null
            mOrientationMonitor?.cancel()
            mOrientationMonitor = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears the flag, waits for the audio job, then releases the recorder and encoder. Any
     * exception stops the remaining steps and is printed.
     */
    private fun stopAudioEncoding() {
        try {
            mIsAudioEncoding = false
            // Waits for the loop, or a setup still running, to end before anything is released.
            runBlocking { mAudioScope?.coroutineContext?.job?.cancelAndJoin() }
            // The encoder is stopped only when the AudioRecord is initialized, because that is the
            // only case in which _startAudioEncoding started it. The recorder is unset when no
            // setup has run yet.
            if (this::mAudioRecord.isInitialized && mAudioRecord.state == AudioRecord.STATE_INITIALIZED) {
                // The loop has ended by this point, so no read is still using the recorder when it
                // is released.
                mAudioRecord.release()
                try {
                    mAudioEncoder.stop()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Runs whether or not the encoder was started. If setup never assigned it, the access
            // throws and the outer catch prints it, skipping the scope cleanup.
            mAudioEncoder.release()
            mAudioScope?.cancel()
            mAudioScope = null
            // Clearing this means a loop still finishing an iteration fails its thread check and
            // exits.
            mAudioThread = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
