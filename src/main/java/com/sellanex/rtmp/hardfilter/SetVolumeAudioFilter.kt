/*
 * Applies the most recent gain to PCM frames as they pass through; a gain of exactly 1 leaves the
 * frame untouched.
 */
package com.sellanex.rtmp.hardfilter

/** Scales 16-bit little-endian PCM in place by the gain, clamped to the sample range. */
class SetVolumeAudioFilter {
    private var size = 0
    @Volatile
    private var volumeScale = 1f

    fun setSize(size: Int) {
        this.size = size
    }

    fun setVolumeScale(scale: Float) {
        volumeScale = scale
    }

    fun onFrame(pcm: ByteArray) {
        val g = volumeScale
        if (g == 1f) return
        var i = 0
        // Only whole samples inside both size and the array are scaled, so setSize must come
        // first, since a size of 0 scales nothing.
        val n = minOf(size, pcm.size) and 1.inv()
        while (i < n) {
            val s = ((pcm[i].toInt() and 0xFF) or (pcm[i + 1].toInt() shl 8)) * g
            val v = s.toInt().coerceIn(-32768, 32767)
            pcm[i] = v.toByte()
            pcm[i + 1] = (v shr 8).toByte()
            i += 2
        }
    }
}
