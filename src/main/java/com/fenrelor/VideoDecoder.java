/*
 * Wraps a MediaCodec decoder that renders straight onto the given Surface. The caller feeds it by
 * taking a buffer with dequeInputBuffer, filling it and handing it back with queueInputBuffer. It
 * drains it with releaseOutput, which shows at most one decoded frame per call and records that
 * frame's timestamp. Every codec call is caught, so failures, including calls made after release,
 * come back as null or false.
 */
package com.fenrelor;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * MediaCodec decoder rendering into a surface. Timestamps pass through in the caller's unit.
 */
class VideoDecoder {
    private MediaCodec m_codec;
    private final MediaCodec.BufferInfo m_info = new MediaCodec.BufferInfo();
    private final int m_width;
    private final int m_height;
    /**
     * Index from the latest dequeInputBuffer, negative when no buffer was free; queueInputBuffer
     * reuses it, so each queue must follow a deque that returned a buffer.
     */
    private int m_input = -1;
    private long m_timestamp = 0;

    VideoDecoder(Surface surface, MediaFormat format) {
        // Read outside the try, so a format without width or height makes the constructor throw
        // instead of leaving started() false.
        m_width = format.getInteger(MediaFormat.KEY_WIDTH);
        m_height = format.getInteger(MediaFormat.KEY_HEIGHT);
        try {
            m_codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            m_codec.configure(format, surface, null, 0);
            m_codec.start();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    boolean started() {
        return m_codec != null;
    }

    int width() {
        return m_width;
    }

    int height() {
        return m_height;
    }

    //! of the frame last released to the surface
    long timestamp() {
        return m_timestamp;
    }

    //! null when no input buffer frees up within timeout_us.
    ByteBuffer dequeInputBuffer(int timeout_us) {
        try {
            m_input = m_codec.dequeueInputBuffer(timeout_us);
            return m_input < 0 ? null : m_codec.getInputBuffer(m_input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //! queues the buffer of the last dequeInputBuffer.
    boolean queueInputBuffer(int length, long pts) {
        try {
            m_codec.queueInputBuffer(m_input, 0, length, pts, 0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //! true when a decoded frame was released to the surface.
    boolean releaseOutput() {
        try {
            // A timeout of 0 never waits; negative results, such as a format change or nothing
            // ready yet, return false without rendering.
            int i = m_codec.dequeueOutputBuffer(m_info, 0);
            if (i < 0) return false;
            m_timestamp = m_info.presentationTimeUs;
            m_codec.releaseOutputBuffer(i, true);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    void release() {
        if (m_codec != null) {
            try {
                m_codec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            m_codec.release();
            m_codec = null;
        }
    }
}
