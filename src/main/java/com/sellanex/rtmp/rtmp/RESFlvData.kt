package com.sellanex.rtmp.rtmp

/** One FLV tag body: type 8 audio or 9 video, timestamp in ms. */
class RESFlvData(val type: Int, val timestamp: Int, val data: ByteArray)
