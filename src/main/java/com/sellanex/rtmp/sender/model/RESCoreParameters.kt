/*
 * Mutable holder whose fields all start at 0. RESRtmpSender.updateFlvMetaData reads the video
 * size, fps and bit rate, and the AAC bit rate, sample rate and channel count; it leaves video out
 * while videoWidth is 0.
 */
package com.sellanex.rtmp.sender.model

/** Stream settings shared by the encoders and the RTMP sender (field spellings as the callers use them). */
class RESCoreParameters {
    var videoWidth = 0
    var videoHeight = 0
    var videoFPS = 0
    var videoGOP = 0
    var mediacodecAVCColorFormat = 0
    var mediacodecAVCFrameRate = 0
    var mediacdoecAVCBitRate = 0
    var mediacodecAVCIFrameInterval = 0
    var mediacodecAACBitRate = 0
    var mediacodecAACChannelCount = 0
    var mediacodecAACSampleRate = 0
    var mediacodecAACProfile = 0
    var mediacodecAACMaxInputSize = 0
    var audioRecoderFormat = 0
    var audioRecoderSampleRate = 0
    var audioRecoderChannelConfig = 0
    var audioRecoderSource = 0
    var audioRecoderBufferSize = 0
}
