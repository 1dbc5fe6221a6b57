/*
 * Declares the three callbacks an encoder sink implements: onEncodeData gets the codec's
 * BufferInfo alongside its buffer, and updateFlvMetaData receives the shared RESCoreParameters.
 */
package com.sellanex.rtmp.llistener

import android.media.MediaCodec
import android.media.MediaFormat
import com.sellanex.rtmp.sender.model.RESCoreParameters
import java.nio.ByteBuffer

/** Encoder output: format changes and encoded buffers, isVideo false for audio. */
interface EncodeStateChangeCallback {
    fun onFormatChange(newFormat: MediaFormat, isVideo: Boolean)
    fun onEncodeData(bufferInfo: MediaCodec.BufferInfo, outputBuffer: ByteBuffer, isVideo: Boolean)
    fun updateFlvMetaData(resCoreParameters: RESCoreParameters)
}
