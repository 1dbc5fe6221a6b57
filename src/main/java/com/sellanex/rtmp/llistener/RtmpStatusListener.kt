/*
 * Single-method callback through which RESRtmpSender.rtmpOpen reports each connect attempt.
 */
package com.sellanex.rtmp.llistener

/** Result of an RTMP connect: true and 0 once publishing, else false and an error code. */
fun interface RtmpStatusListener {
    fun onStatus(connected: Boolean, code: Int)
}
