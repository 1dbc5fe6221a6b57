/*
 * Plays a live stream. A worker thread polls native stream frames and sends AAC frames to native
 * audio playback and H.264 or H.265 frames to a VideoDecoder that draws into a Surface over a GL
 * surface texture. The surface and texture are built and freed on the SDK looper thread, where
 * frame callbacks also arrive. Those callbacks size the texture from _width and _height, which the
 * worker writes. SYNC decides when the worker releases the next decoded video frame, using audio
 * timestamps when audio is recent. release() stops the loop, which then frees the stream and the
 * renderers, and the worker finally posts MSG_DESTROY so the surface is freed on the looper.
 */
package com.fenrelor;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;

class Source_Live implements LiveSdk.COM, SurfaceTexture.OnFrameAvailableListener, Handler.Callback {
    private final Handler _handler;
    private final Player _parent;
    private Surface _surface;
    private GL_SurfaceTex _surfaceTex;
    /**
     * Written by release() on another thread and read on each pass of the worker loop, hence
     * volatile.
     */
    private volatile boolean _running;
    private Thread _thread;
    /**
     * Set by the worker in prepare() and render() and read on the looper thread in
     * onFrameAvailable.
     */
    private volatile int _width = 0;
    private volatile int _height = 0;
    /**
     * Owned here once construction succeeds: the worker releases it when its loop ends, while
     * create() releases it if the constructor throws.
     */
    private long _stream;
    final int MSG_CREATE = 1;
    final int MSG_DESTROY = 2;

    Source_Live(Player parent, long stream) throws Throwable {
        _parent = parent;
        _stream = stream;
        Looper looper = LiveSdk.instance.get_looper().get();
        _handler = new Handler(looper, this);

        if (looper.isCurrentThread())
            createSurface();
        else synchronized (this) {
            _handler.sendEmptyMessage(MSG_CREATE);
            wait(1000);
            // The queued MSG_CREATE may still run; this MSG_DESTROY runs after it and frees what
            // it builds.
            if (_surface == null) {
                _handler.sendEmptyMessage(MSG_DESTROY);
                throw new Exception("busy");
            }
        }
        // Attached only after the texture exists; passing _handler keeps callbacks on the looper
        // thread.
        _surfaceTex.surface().setOnFrameAvailableListener(this, _handler);

        _running = true;
        // The worker runs the loop until _running is false, then posts MSG_DESTROY so the surface
        // is freed only after the loop has released the decoder.
        _thread = new Thread() {
            public void run() {
                super.run();
                Source_Live.this.threadLoop();
                try {
                    _handler.sendEmptyMessage(MSG_DESTROY);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        _thread.start();
    }

    /**
     * Returns null if either the stream or the source cannot be created; a stream whose source
     * fails is released here.
     */
    static Source_Live create(Player parent, String url) {
        long stream = LiveSdk.native_stream_create(url);
        if (0 == stream) return null;
        try {
            return new Source_Live(parent, stream);
        } catch (Throwable e) {
            e.printStackTrace();
            LiveSdk.native_release(stream);
        }
        return null;
    }

    @Override
    public void release() {
        // Only the first call acts. The join waits at most 10 ms, so the worker may still be
        // releasing the stream and posting MSG_DESTROY after this returns.
        if (_running == true) {
            _running = false;
            // Signalled after the flag is cleared, so the loop sees false on its next check.
            LiveSdk.native_stream_signal(_stream);
            try {
                _thread.join(10);
            } catch (InterruptedException e) {
            }
            _thread = null;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (_surfaceTex == null) return;

        if (_surfaceTex.update()) {
            // Uses the size of the last frame the decoder released.
            _surfaceTex.setSize(_width, _height);
            _parent.on_update(_surfaceTex);
        }
    }

    private void createSurface() {
        _surfaceTex = new GL_SurfaceTex();
        _surface = new Surface(_surfaceTex.surface());
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_CREATE) {
            createSurface();
            synchronized (this) {
                notifyAll();
            }
        } else if (msg.what == MSG_DESTROY) {
            // A second destroy, or one arriving before any surface exists, does nothing.
            if (_surface == null) return true;
            _surface.release();
            _surface = null;
            _surfaceTex.release();
            _surfaceTex = null;
            _parent.on_update(null);
        }
        return true;
    }

    /**
     * Each pass feeds queued frames to the decoder, releases one decoded frame if none is waiting,
     * asks SYNC how long to wait, applies volume changes, and then takes one frame from the stream
     * or waits up to sleep_ms for one.
     */
    private void threadLoop() {
        final AudioRender audio = new AudioRender();
        final VideoRender video = new VideoRender();
        final SYNC sync = new SYNC();
        boolean rendered = false;
        int sleep_ms = 25;
        int volume_bc = -1;

        while (_running == true) {
            video.decode();
            // While rendered is true, a released frame is waiting for its display time, so no
            // further frame is released until SYNC returns less than 1.
            if (!rendered)
                rendered = video.render();

            sleep_ms = 25;
            if (rendered) {
                // Below 1 ms the next frame is due: rendered is cleared and the loop sleeps 1 ms.
                // From 1 to 24 ms it sleeps that long; otherwise the 25 ms cap stays.
                final int sync_ms = sync.wait(video.timestamp(), audio.timestamp(), video.queued());
                if (sync_ms < 1) {
                    sleep_ms = 1;
                    rendered = false;
                } else if (sync_ms < 25) sleep_ms = sync_ms;
            }

            // volume_bc starts at -1, so the first pass always sets the audio volume.
            if (volume_bc != _parent.volume) {//volume change
                volume_bc = _parent.volume;
                audio.set_vol(volume_bc);
            }

            final long frame = LiveSdk.native_stream_poll(_stream);
            if (0 == frame) {
                LiveSdk.native_stream_wait(_stream, sleep_ms);
                continue;
            }

            switch (LiveSdk.native_frame_format(frame)) {
                case LiveSdk.SUB_TYPE_AAC: // audio frame
                    audio.push(frame);
                    break;
                case LiveSdk.SUB_TYPE_H264: // video frames
                case LiveSdk.SUB_TYPE_H265:
                    video.push(frame);
                    break;
            }
            // push() takes its own reference, so the poll's reference is dropped here for every
            // format, including ones not handled.
            LiveSdk.native_release(frame);
        }

        // The worker releases the stream only after the loop ends, so no poll can use it
        // afterwards.
        LiveSdk.native_release(_stream);
        _stream = 0;
        audio.reset();
        video.reset();
    }

    ///////////////////////////////////////////////////////////////////
    class SYNC {
        private boolean _first = true;
        long _video_ts, _audio_ts;
        long _video_clock, _audio_clock;

        /**
         * Returns the milliseconds until the next video frame is due; 0 or less means show it now.
         * The first call only records the base and returns 0. Setting the audio clock 9 s in the
         * past makes audio count as stale until its timestamp changes.
         */
        int wait(long vts, long ats, int queued) {
            final long now = SystemClock.uptimeMillis();
            if (_first) {
                _first = false;
                _audio_ts = ats;
                _video_ts = vts;
                _video_clock = now;
                _audio_clock = now - 9000; //pad 9s
                return 0;
            } else if (_audio_ts != ats) {
                _audio_ts = ats;
                _audio_clock = now;
            }

            final long vts_dx = (vts - _video_ts);
            // The frame gap is clamped to 10–1000 ms. For example, a 40 ms gap with 15 ms already
            // elapsed gives a wait of 25 ms before correction.
            final long vts_adx = vts_dx < 10 ? 10 : vts_dx > 1000 ? 1000 : vts_dx;
            final long vpc_dx = now - _video_clock; //video playback clock
            long wait = vts_adx - vpc_dx;
            // Audio counts as recent when its timestamp changed within 1 s. In that case a
            // video–audio gap between 50 and 5000 ms adds a tenth of it, e.g. video 200 ms ahead
            // adds 20 ms. Without recent audio, every 10 queued frames remove 1 ms, e.g. 30 queued
            // gives -3.
            if ((now - _audio_clock) < 1000) {
                final long ats_adx = Math.abs(vts - ats);
                if (50 < ats_adx && ats_adx < 5000)
                    wait += (vts - ats) / 10;
            } else
                wait -= queued / 10;

            // When a frame is due, it becomes the new base. Lateness is carried into the clock up
            // to 10 ms: for example, a wait of -25 sets the clock to now - 10.
            if (wait <= 0) {
                _video_ts = vts;
                _video_clock = now + Math.max(-10, wait);
            }
            return (int) wait;
        }
    }

    ///////////////////////////////////////////////////////////////////
    private class AudioRender {
        long _handle = LiveSdk.native_playback_create(1);

        void reset() {
            LiveSdk.native_release(_handle);
            _handle = 0;
        }

        void push(long frame) {
            LiveSdk.native_playback_write(_handle, frame);
        }

        long timestamp() {
            return LiveSdk.native_playback_timestamp(_handle);
        }

        void set_vol(int vol) {
            LiveSdk.native_playback_set_vol(_handle, vol);
        }
    }

    ///////////////////////////////////////////////////////////////////
    private class VideoRender {
        /**
         * Packed resolution and format of the current decoder, compared in prepare() to decide
         * whether to reuse it.
         */
        int _def = 0;
        int _format = 0;
        /**
         * Each entry holds a reference taken in push(); it is released once fed to the decoder or
         * on reset().
         */
        final LinkedList<Long> _queue = new LinkedList<>();
        VideoDecoder _decoder = null;
        long _stream_time = -1;
        long _render_time = 0;

        /**
         * Releases the decoder and every queued frame's reference. It runs when the loop ends and
         * when the backlog exceeds 500 frames.
         */
        void reset() {
            if (_decoder != null) {
                _decoder.release();
                _decoder = null;
            }
            while (!_queue.isEmpty()) {
                Long obj = _queue.removeFirst();
                LiveSdk.native_release(obj);
            }
        }

        /**
         * Frames are fed in order, and the loop stops at the first one with no free input buffer,
         * which stays queued for the next pass. Frames that return 1 or -1 are both removed, so a
         * failed frame is dropped.
         */
        void decode() {
            while (!_queue.isEmpty()) {
                final long frame = _queue.getFirst();
                if (enqueue(frame) == 0)
                    break; /* retry later */
                _queue.removeFirst();
                LiveSdk.native_release(frame);
            }
        }

        /**
         * A true result from releaseOutput means a frame went to the surface, so its size and
         * timestamp become current.
         */
        boolean render() {
            if (_decoder != null && _decoder.releaseOutput() == true) {
                _width = _decoder.width();
                _height = _decoder.height();
                _render_time = _decoder.timestamp();
                return true;
            }
            return false;
        }

        int queued() {
            return _queue.size();
        }

        // Of the frame last rendered; kept here, as the decoder may be dropped after it.
        long timestamp() {
            return _render_time;
        }

        /**
         * The decoder is reused when format and packed resolution match; otherwise it is rebuilt,
         * for example when the stream changes size. This fails for a format with no MIME type, a
         * side under 16 pixels, or a decoder that does not start.
         */
        boolean prepare(int format, int resolution) {
            if (_decoder != null) {
                if (format == _format && resolution == _def)
                    return true;
                _decoder.release();
                _decoder = null;
            }

            final String mime_type = LiveSdk.mimeType(format);
            if (mime_type == null) return false;

            final int w = (resolution >> 16);
            final int h = (resolution & 0xffff);
            if (w < 16 || h < 16) return false;

            final MediaFormat mf = MediaFormat.createVideoFormat(mime_type, w, h);
            if (mf == null) return false;

            VideoDecoder decoder = new VideoDecoder(_surface, mf);
            if (!decoder.started()) {
                decoder.release();
                return false;
            }
            _decoder = decoder;
            _format = format;
            _def = resolution;
            _width = w;
            _height = h;
            // The texture is resized to match each new decoder.
            _surfaceTex.setup(w, h, null);
            return true;
        }

        int enqueue(long frame) {
            int format = LiveSdk.native_frame_format(frame);
            int resolution = LiveSdk.native_frame_resolution(frame);
            if (prepare(format, resolution) == false) {
                Log.w("debug", "Source_Live prepare() fail");
                return -1;
            }

            // The input timeout grows with the backlog: 40 queued gives (40 >> 4) × 1000 = 2000
            // µs, while under 16 queued gives 0.
            final ByteBuffer buff = _decoder.dequeInputBuffer((_queue.size() >> 4) * 1000 /*us*/);
            if (buff == null) return 0;

            // Position and limit are then set so the buffer covers exactly the bytes read.
            final int len = LiveSdk.native_frame_read(frame, buff);
            ((Buffer) buff).position(0);
            ((Buffer) buff).limit(len);

            final long pts = LiveSdk.native_frame_timestamp(frame);
            // After a failed queue the decoder is dropped, so the next frame's prepare() builds a
            // new one.
            if (_decoder.queueInputBuffer(len, pts) == false) {
                _decoder.release();
                _decoder = null;
                Log.w("debug", "Source_Live queueInputBuffer() fail");
                return -1;
            }
            _stream_time = pts;
            return 1;
        }

        void push(long frame) {
            // A backlog above 500 drops every queued frame and the decoder before the new frame is
            // added.
            if (_queue.size() > 500) reset();
            LiveSdk.native_addRef(frame);
            _queue.addLast(frame);
        }
    }
}
