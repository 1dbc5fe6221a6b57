/*
 * Tests the RTMP sender against a local ingest server. The first test has ffmpeg make two seconds
 * of H.264 and AAC and cuts them into the buffers MediaCodec would hand over. It pushes both
 * format headers and then every frame in timestamp order, and checks the server's stats and a full
 * decode of the recorded FLV. The second test checks the error code rtmpOpen reports for streams
 * that cannot publish.
 */
package com.sellanex.rtmp

import android.media.MediaCodec
import android.media.MediaFormat
import com.dorrefen.live.me8.helper.RtmpIngest
import com.sellanex.rtmp.rtmp.RESRtmpSender
import com.sellanex.rtmp.sender.model.RESCoreParameters
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class RESRtmpSenderTest {
    private val nginx = RtmpIngest()
    private val params = RESCoreParameters().apply {
        videoWidth = 320; videoHeight = 240; videoFPS = 15; mediacdoecAVCBitRate = 400000
        mediacodecAACBitRate = 64000; mediacodecAACSampleRate = 44100; mediacodecAACChannelCount = 1
    }

    @After
    fun stop() = nginx.stop()

    /** ffmpeg's H.264 and AAC handed over as MediaCodec gives them: csd formats, Annex B access units, raw AAC frames. */
    @Test
    fun publishesEncodedVideoAndAudioThatDecode() {
        val v = File(nginx.dir, "v.h264")
        val a = File(nginx.dir, "a.aac")
        RtmpIngest.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=15", "-t", "2", "-c:v", "libx264",
            "-pix_fmt", "yuv420p", "-profile:v", "baseline", "-g", "15", "-x264-params", "aud=1", "-f", "h264", v.path)
        RtmpIngest.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100", "-t", "2",
            "-ac", "1", "-c:a", "aac", "-f", "adts", a.path)
        val units = ArrayList<MutableList<ByteArray>>()
        val nals = nalus(v.readBytes())
        // The low five bits of a NAL's first byte are its type. Type 9, emitted before each frame
        // because of aud=1, opens a new access unit. Types 7 and 8 are left out because they go
        // into csd-0 and csd-1, and the rest join the current unit.
        nals.forEach { if (it[0].toInt() and 31 == 9) units.add(ArrayList()) else if (it[0].toInt() and 31 !in 7..8) units.last() += it }
        val video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240).apply {
            setByteBuffer("csd-0", annexB(listOf(nals.first { it[0].toInt() and 31 == 7 })))
            setByteBuffer("csd-1", annexB(listOf(nals.first { it[0].toInt() and 31 == 8 })))
        }
        val adts = a.readBytes()
        val frames = ArrayList<ByteArray>()
        var p = 0
        while (p < adts.size) {
            // The 13-bit ADTS frame length spans bytes 3 to 5 and includes the 7-byte header,
            // which is cut off. For example, low bits 1, 0x20 and 0x40 give 2048 + 256 + 2 = 2306.
            val len = (adts[p + 3].toInt() and 3 shl 11) or (adts[p + 4].toInt() and 255 shl 3) or (adts[p + 5].toInt() and 255 shr 5)
            frames += adts.copyOfRange(p + 7, p + len)
            p += len
        }
        val audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1).apply {
            setByteBuffer("csd-0", ByteBuffer.wrap(byteArrayOf(0x12, 0x08)))
        }

        val sender = RESRtmpSender()
        var status: Pair<Boolean, Int>? = null
        sender.rtmpOpen(nginx.url("cam"), params) { ok, code -> status = ok to code }
        // Asserted right away, so the callback has to run before rtmpOpen returns.
        assertEquals(true to 0, status)
        sender.rtmpPush(sender.rtmpSendVideoFormat(video))
        sender.rtmpPush(sender.rtmpSendAudioFormat(audio))
        // Unit i lands at i/15 s (unit 3 at 200000 µs) and AAC frame i at i·1024 samples (frame 1
        // at 23219 µs). sortedBy is stable, so on a tie the video tag goes first.
        val tags = units.mapIndexed { i, u -> Triple(i * 1_000_000L / 15, true, u) } +
            frames.mapIndexed { i, f -> Triple(i * 1024 * 1_000_000L / 44100, false, listOf(f)) }
        tags.sortedBy { it.first }.forEach { (us, isVideo, data) ->
            val key = if (data.any { it[0].toInt() and 31 == 5 }) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
            val buf = if (isVideo) annexB(data) else ByteBuffer.wrap(data[0])
            val info = MediaCodec.BufferInfo().apply { set(0, buf.remaining(), us, key) }
            sender.rtmpPush(if (isVideo) sender.getVideoRealData(info, buf) else sender.getAudioRealData(info, buf))
        }
        val stat = nginx.stat()
        assertTrue(stat, stat.contains("<width>320</width><height>240</height><frame_rate>15</frame_rate><codec>H264</codec><profile>Baseline</profile>"))
        assertTrue(stat, stat.contains("<audio><codec>AAC</codec><profile>LC</profile><channels>1</channels><sample_rate>44100</sample_rate>"))
        sender.rtmpClose()
        val end = System.currentTimeMillis() + 10000
        // Waits up to 10 s for the stream to leave the stats before the recording is read.
        while (nginx.stat().contains("<name>cam</name>") && System.currentTimeMillis() < end) Thread.sleep(50)

        val flv = nginx.flv("cam").path
        val probe = RtmpIngest.run("ffprobe", "-v", "error", "-count_packets", "-show_entries",
            "stream=codec_name,width,height,sample_rate,nb_read_packets", "-of", "csv=p=0", flv).trim().lines().sorted()
        // Nothing may be lost: the packet counts must equal the frames and units pushed.
        assertEquals(listOf("aac,44100,${frames.size}", "h264,320,240,${units.size}"), probe)
        assertEquals("", RtmpIngest.run("ffmpeg", "-v", "error", "-i", flv, "-f", "null", "-"))
    }

    @Test
    fun reportsWhatKeepsAStreamFromPublishing() {
        val live = RESRtmpSender()
        live.rtmpOpen(nginx.url("busy"), params) { _, _ -> }
        val codes = listOf("rtmp://127.0.0.1/live", "rtmp://127.0.0.1:${RtmpIngest.freePort()}/live/x",
            nginx.url("x", "nosuchapp"), nginx.url("busy")).map { url ->
            var code = 0
            RESRtmpSender().rtmpOpen(url, params) { ok, c -> code = if (ok) 0 else c }
            code
        }
        // In order: no stream name, nothing listening, an unknown application, and a name that
        // live already publishes.
        assertEquals(listOf(-1002, -1003, -1004, -1004), codes)
        live.rtmpClose()
    }

    private fun nalus(a: ByteArray): List<ByteArray> {
        val starts = (0 until a.size - 3).filter { a[it].toInt() == 0 && a[it + 1].toInt() == 0 && a[it + 2].toInt() == 1 }
        return starts.mapIndexed { k, s ->
            var e = if (k + 1 < starts.size) starts[k + 1] else a.size
            // Trailing zeros are trimmed because of four-byte start codes. In 00 00 00 01 the scan
            // finds 00 00 01 one byte later, so the extra leading zero is counted as the end of
            // the previous NAL.
            while (e > s + 3 && a[e - 1].toInt() == 0) e--
            a.copyOfRange(s + 3, e)
        }
    }

    /**
     * Prefixes each NAL with a four-byte start code and joins them, the Annex B form the sender is
     * given.
     */
    private fun annexB(nals: List<ByteArray>) = ByteBuffer.wrap(nals.fold(ByteArray(0)) { b, n -> b + byteArrayOf(0, 0, 0, 1) + n })
}
