/*
 * Publishes one RTMP stream over a TCP socket. rtmpOpen parses the URL and connects, then publish
 * runs the handshake and command exchange. The socket, its buffered stream and the stream id are
 * then kept under lock for write, which carries every push and the metadata. Callers build FLV tag
 * bodies with the rtmpSend*Format and get*RealData methods and pass them to rtmpPush. Those
 * timestamps come from ts, in milliseconds since the first encoder timestamp after rtmpOpen. A
 * failed write drops the connection, and pushes are ignored from then until the next rtmpOpen.
 */
package com.sellanex.rtmp.rtmp

import android.media.MediaCodec
import android.media.MediaFormat
import com.sellanex.rtmp.llistener.RtmpStatusListener
import com.sellanex.rtmp.sender.model.RESCoreParameters
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.IOException
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.ByteBuffer
import kotlin.concurrent.thread
import kotlin.random.Random

/**
 * RTMP publisher: builds FLV tag bodies from encoder output and sends them as chunked RTMP messages.
 * rtmpOpen blocks its (background) caller; error codes: -1002 bad URL, -1003 no TCP connection,
 * -1004 refused by the server.
 */
class RESRtmpSender {
    private val lock = Any()
    private var socket: Socket? = null
    private var out: OutputStream? = null
    private var streamId = 1
    private var baseUs = -1L
    private var lastTs = 0

    fun rtmpOpen(url: String, parameters: RESCoreParameters, listener: RtmpStatusListener) {
        rtmpClose()
        synchronized(this) { baseUs = -1; lastTs = 0 }
        val m = Regex("rtmp://([^/:]+)(?::(\\d+))?/([^/]+)/(.+)").matchEntire(url.trim())
        if (m == null) return listener.onStatus(false, -1002)
        val (host, port, app, name) = m.destructured
        val s = Socket()
        try {
            s.connect(InetSocketAddress(host, port.toIntOrNull() ?: 1935), 5000)
        } catch (e: Exception) {
            s.close()
            return listener.onStatus(false, -1003)
        }
        val sid = try {
            // A silent server makes reads time out after 10 s; that exception and any other from
            // publish become -1 and are reported as -1004.
            s.soTimeout = 10000
            s.tcpNoDelay = true
            publish(s, "rtmp://$host:${port.ifEmpty { "1935" }}/$app", app, name)
        } catch (e: Exception) {
            -1
        }
        if (sid < 0) {
            s.close()
            return listener.onStatus(false, -1004)
        }
        synchronized(lock) {
            socket = s
            // send flushes every message, so publish leaves nothing in its own buffer and this
            // second buffered stream over the socket starts clean.
            out = s.getOutputStream().buffered(CHUNK + 32)
            streamId = sid
        }
        updateFlvMetaData(parameters)
        listener.onStatus(true, 0)
    }

    /** Handshake, connect, createStream and publish; returns the stream id, or -1 when refused. */
    private fun publish(s: Socket, tcUrl: String, app: String, name: String): Int {
        val o = s.getOutputStream().buffered(CHUNK + 32)
        val i = DataInputStream(s.getInputStream().buffered())
        // Handshake: version byte 3, then 1536 bytes whose first 8 stay zero and whose rest are
        // random.
        o.write(3)
        o.write(ByteArray(1536).also { Random.nextBytes(it, 8) })
        o.flush()
        val s1 = ByteArray(1537)
        i.readFully(s1)
        o.write(s1, 1, 1536)
        o.flush()
        i.readFully(ByteArray(1536))
        // Message type 1 announces CHUNK as this side's chunk size before anything larger is sent,
        // matching the split in send.
        send(o, 2, 1, 0, 0, ByteArrayOutputStream().apply { be(CHUNK, 4) }.toByteArray())
        send(o, 3, 20, 0, 0, amf("connect", 1, mapOf("app" to app, "type" to "nonprivate",
            "flashVer" to "FMLE/3.0 (compatible; FMSc/1.0)", "tcUrl" to tcUrl)))
        val r = ChunkReader(i)
        var sid = -1
        while (true) {
            val (type, body) = r.read()
            // Only type 20 messages, AMF0 commands, matter here; all others are skipped, including
            // a chunk-size change, which ChunkReader has already applied.
            if (type != 20) continue
            val a = AmfIn(ByteBuffer.wrap(body))
            val cmd = a.read()
            val tx = (a.read() as? Double)?.toInt()
            a.read()
            when {
                // Transaction 1 answers connect; transaction 2 answers createStream and carries
                // the new stream id, and publish goes out on chunk stream 8 with that id.
                cmd == "_result" && tx == 1 -> send(o, 3, 20, 0, 0, amf("createStream", 2, null))
                cmd == "_result" && tx == 2 -> {
                    sid = (a.read() as Double).toInt()
                    send(o, 8, 20, sid, 0, amf("publish", 3, null, name, "live"))
                }
                // The first onStatus decides the result: only NetStream.Publish.Start yields the
                // stream id and anything else fails, while _error fails at any step.
                cmd == "onStatus" -> return if ((a.read() as? Map<*, *>)?.get("code") == "NetStream.Publish.Start") sid else -1
                cmd == "_error" -> return -1
            }
        }
    }

    fun rtmpClose() {
        // Socket and stream are taken and cleared in one step under lock, so a concurrent write
        // sees null and drops its data instead of using the closing socket.
        val (s, o) = synchronized(lock) { (socket to out).also { socket = null; out = null } }
        val sid = streamId
        // Runs off the caller's thread, which may be the main thread.
        if (s != null) thread {
            try {
                send(o!!, 3, 20, 0, 0, amf("deleteStream", 4, null, sid))
            } catch (e: IOException) {
            }
            s.close()
        }
    }

    fun rtmpPush(data: RESFlvData) = write(if (data.type == 9) 6 else 4, data.type, data.timestamp, data.data)

    fun updateFlvMetaData(p: RESCoreParameters) {
        val m = LinkedHashMap<String, Any>()
        // Video fields are left out while videoWidth is 0; rates go out in kbit/s, so an AAC bit
        // rate of 64000 becomes 64.
        if (p.videoWidth > 0) {
            m["width"] = p.videoWidth
            m["height"] = p.videoHeight
            m["framerate"] = p.videoFPS
            m["videodatarate"] = p.mediacdoecAVCBitRate / 1000
            m["videocodecid"] = 7
        }
        m["audiodatarate"] = p.mediacodecAACBitRate / 1000
        m["audiosamplerate"] = p.mediacodecAACSampleRate
        m["audiosamplesize"] = 16
        m["stereo"] = p.mediacodecAACChannelCount == 2
        m["audiocodecid"] = 10
        val b = ByteArrayOutputStream()
        b.write(amf("@setDataFrame", "onMetaData"))
        b.write(8)
        b.be(m.size, 4)
        props(b, m)
        write(5, 18, 0, b.toByteArray())
    }

    /** AVC sequence header: AVCDecoderConfigurationRecord from the SPS and PPS in csd-0/csd-1. */
    fun rtmpSendVideoFormat(format: MediaFormat): RESFlvData {
        // SPS and PPS are the first NALUs of types 7 and 8 (the low five bits of the header byte);
        // first throws when either is absent.
        val nals = nalus(bytes(format.getByteBuffer("csd-0"))) + nalus(bytes(format.getByteBuffer("csd-1")))
        val sps = nals.first { it[0].toInt() and 31 == 7 }
        val pps = nals.first { it[0].toInt() and 31 == 8 }
        val b = ByteArrayOutputStream()
        // After the frame byte, packet type 0 and a zero composition time, the record starts with
        // version 1 and the profile, compatibility and level bytes that follow the SPS header
        // byte.
        b.write(byteArrayOf(0x17, 0, 0, 0, 0, 1, sps[1], sps[2], sps[3], -1, -31))
        b.be(sps.size, 2)
        b.write(sps)
        b.write(1)
        b.be(pps.size, 2)
        b.write(pps)
        // Not sent from here, so the caller pushes it; its timestamp is the last one ts produced,
        // which is 0 right after rtmpOpen.
        return RESFlvData(9, lastTs, b.toByteArray())
    }

    /** AAC sequence header: the AudioSpecificConfig in csd-0. */
    fun rtmpSendAudioFormat(format: MediaFormat) =
        RESFlvData(8, lastTs, byteArrayOf(-81, 0) + bytes(format.getByteBuffer("csd-0")))

    /** Annex B access unit to length-prefixed NALUs; composition time 0, as the encoder gives pts only. */
    fun getVideoRealData(info: MediaCodec.BufferInfo, buf: ByteBuffer): RESFlvData {
        val nals = nalus(copy(info, buf))
        // It counts as a key frame when the codec flags it or when any NALU is type 5, an IDR
        // slice.
        val key = info.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME != 0 || nals.any { it[0].toInt() and 31 == 5 }
        val b = ByteArrayOutputStream()
        b.write(byteArrayOf(if (key) 0x17 else 0x27, 1, 0, 0, 0))
        nals.forEach {
            b.be(it.size, 4)
            b.write(it)
        }
        return RESFlvData(9, ts(info.presentationTimeUs), b.toByteArray())
    }

    fun getAudioRealData(info: MediaCodec.BufferInfo, buf: ByteBuffer) =
        RESFlvData(8, ts(info.presentationTimeUs), byteArrayOf(-81, 1) + copy(info, buf))

    @Synchronized
    private fun ts(us: Long): Int {
        // Audio and video share one base, set by whichever arrives first: with a base of 5_000_000
        // µs, 5_040_000 gives 40 ms and an earlier 4_990_000 is clamped to 0.
        if (baseUs < 0) baseUs = us
        lastTs = maxOf(0L, (us - baseUs) / 1000).toInt()
        return lastTs
    }

    private fun write(cs: Int, type: Int, ts: Int, body: ByteArray) {
        synchronized(lock) {
            val o = out ?: return
            try {
                send(o, cs, type, streamId, ts, body)
            } catch (e: IOException) {
                socket?.close()
                socket = null
                out = null
            }
        }
    }

    private fun send(o: OutputStream, cs: Int, type: Int, sid: Int, ts: Int, body: ByteArray) {
        // Timestamps from 0xFFFFFF up go in a 4-byte extended field, which is repeated on every
        // continuation chunk.
        val ext = ts >= 0xFFFFFF
        o.write(cs)
        o.be(if (ext) 0xFFFFFF else ts, 3)
        o.be(body.size, 3)
        o.write(type)
        for (k in 0..3) o.write(sid ushr 8 * k)
        var p = 0
        while (true) {
            if (ext) o.be(ts, 4)
            // A 10000-byte body with CHUNK 4096 goes out as 4096, 4096 and 1808 bytes, each
            // continuation preceded by the type-3 header byte 0xC0 or cs; an empty body writes
            // only the header.
            val n = minOf(CHUNK, body.size - p)
            o.write(body, p, n)
            p += n
            if (p >= body.size) break
            o.write(0xC0 or cs)
        }
        o.flush()
    }

    private class ChunkReader(val i: DataInputStream) {
        /**
         * For each chunk stream it keeps the message length, the message type and whether an
         * extended timestamp follows; type-3 chunks reuse these values.
         */
        val hdr = HashMap<Int, IntArray>()
        val part = HashMap<Int, ByteArrayOutputStream>()
        var size = 128

        fun read(): Pair<Int, ByteArray> {
            while (true) {
                val b = i.readUnsignedByte()
                val fmt = b shr 6
                val cs = when (b and 63) {
                    0 -> 64 + i.readUnsignedByte()
                    1 -> 64 + i.readUnsignedByte() + 256 * i.readUnsignedByte()
                    else -> b and 63
                }
                val h = hdr.getOrPut(cs) { IntArray(3) }
                if (fmt < 3) {
                    val ts = be3()
                    if (fmt < 2) {
                        h[0] = be3()
                        h[1] = i.readUnsignedByte()
                        if (fmt == 0) i.readInt()
                    }
                    h[2] = if (ts == 0xFFFFFF) 1 else 0
                }
                if (h[2] == 1) i.readInt()
                val p = part.getOrPut(cs) { ByteArrayOutputStream() }
                // Reads at most one chunk's worth per pass, so a message longer than size is
                // gathered in part over several passes of the loop.
                val a = ByteArray(minOf(size, h[0] - p.size()))
                i.readFully(a)
                p.write(a)
                if (p.size() < h[0]) continue
                part.remove(cs)
                val body = p.toByteArray()
                if (h[1] == 1) size = ByteBuffer.wrap(body).int
                return h[1] to body
            }
        }

        fun be3() = (i.readUnsignedByte() shl 16) or (i.readUnsignedByte() shl 8) or i.readUnsignedByte()
    }

    private class AmfIn(val b: ByteBuffer) {
        fun str() = String(ByteArray(b.short.toInt() and 0xFFFF).also { b.get(it) })

        fun read(): Any? {
            if (!b.hasRemaining()) return null
            // Decodes numbers, booleans, strings, objects and ECMA arrays; every other marker,
            // null included, returns null without reading a payload.
            return when (val t = b.get().toInt()) {
                0 -> b.double
                1 -> b.get().toInt() != 0
                2 -> str()
                3, 8 -> HashMap<String, Any?>().also { m ->
                    if (t == 8) b.int
                    while (true) {
                        val k = str()
                        // An empty key followed by marker 9 ends the object; the peek leaves the 9
                        // in place for the b.get() after the loop.
                        if (k.isEmpty() && b.get(b.position()).toInt() == 9) break
                        m[k] = read()
                    }
                    b.get()
                }
                else -> null
            }
        }
    }

    private companion object {
        const val CHUNK = 4096

        fun OutputStream.be(v: Int, n: Int) {
            for (k in n - 1 downTo 0) write(v ushr 8 * k)
        }

        fun amf(vararg v: Any?) = ByteArrayOutputStream().also { b -> v.forEach { value(b, it) } }.toByteArray()

        fun value(b: ByteArrayOutputStream, v: Any?) {
            // Numbers become AMF0 doubles (marker 0 plus 8 bytes big-endian), strings become
            // marker 2 with a 2-byte byte length, and maps become marker 3; null and any unlisted
            // type become the null marker 5.
            when (v) {
                is Number -> {
                    b.write(0)
                    val d = java.lang.Double.doubleToLongBits(v.toDouble())
                    for (k in 7 downTo 0) b.write((d ushr 8 * k).toInt())
                }
                is Boolean -> b.write(byteArrayOf(1, if (v) 1 else 0))
                is String -> {
                    b.write(2)
                    str(b, v)
                }
                is Map<*, *> -> {
                    b.write(3)
                    props(b, v)
                }
                else -> b.write(5)
            }
        }

        fun str(b: ByteArrayOutputStream, s: String) {
            val a = s.toByteArray()
            b.be(a.size, 2)
            b.write(a)
        }

        fun props(b: ByteArrayOutputStream, m: Map<*, *>) {
            m.forEach { (k, v) ->
                str(b, k as String)
                value(b, v)
            }
            b.write(byteArrayOf(0, 0, 9))
        }

        fun bytes(bb: ByteBuffer?): ByteArray {
            // A null buffer gives an empty array; the copy runs from index 0 to the limit whatever
            // the buffer's position is, and that position is left untouched.
            val d = bb?.duplicate() ?: return ByteArray(0)
            d.position(0)
            return ByteArray(d.remaining()).also { d.get(it) }
        }

        fun copy(info: MediaCodec.BufferInfo, buf: ByteBuffer): ByteArray {
            val d = buf.duplicate()
            d.position(info.offset)
            return ByteArray(info.size).also { d.get(it) }
        }

        /** Splits an Annex B buffer at its start codes; a buffer without one is a single NALU. */
        fun nalus(a: ByteArray): List<ByteArray> {
            val starts = ArrayList<Int>()
            var i = 0
            while (i + 2 < a.size) {
                if (a[i].toInt() == 0 && a[i + 1].toInt() == 0 && a[i + 2].toInt() == 1) {
                    starts.add(i + 3)
                    i += 3
                } else i++
            }
            // 00 00 00 01 A B 00 00 01 C D yields [A B] and [C D]: a 4-byte start code is found by
            // its last three bytes, and the zero before the next code is trimmed along with any
            // other trailing zero bytes.
            if (starts.isEmpty()) return if (a.isEmpty()) emptyList() else listOf(a)
            return starts.mapIndexed { k, s ->
                var e = if (k + 1 < starts.size) starts[k + 1] - 3 else a.size
                while (e > s && a[e - 1].toInt() == 0) e--
                a.copyOfRange(s, e)
            }.filter { it.isNotEmpty() }
        }
    }
}
