package com.fenrelor;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Encodes GL frames and recorded audio with the descs set up for KEY_AV_LD / KEY_AV_HD, and hands
 * every encoded frame to the native writers attached on KEY_CH_0..9 whose audioMode / videoMode is
 * that key. startEncoder(filename) also records the HD set (else the LD set) to an MP4 file.
 */
public class Publisher implements LiveSdk.COM, Record.ISource {
    private final AV[] m_av = {new AV(LiveSdk.KEY.KEY_AV_LD), new AV(LiveSdk.KEY.KEY_AV_HD)};
    private final long[] m_writer = new long[10];
    private final LiveSdk.KEY[][] m_modes = new LiveSdk.KEY[10][];
    private final Record m_record = new Record();
    private AV m_rec;

    public Publisher() {
        LiveSdk.instance.add(this);
    }

    //! KEY_AV_*: AudioDesc or VideoDesc for the next startEncoder; KEY_CH_*: WriterDesc attaches a writer, null detaches it.
    public boolean setup(LiveSdk.KEY key, Object desc) {
        int ch = key.ordinal() - LiveSdk.KEY.KEY_CH_0.ordinal();
        if (ch >= 0) {
            long writer = 0;
            LiveSdk.WriterDesc d = desc instanceof LiveSdk.WriterDesc ? (LiveSdk.WriterDesc) desc : null;
            // Created outside the lock, since a writer may block while it connects.
            if (d != null) writer = LiveSdk.native_writer_create(d.url, d.audioMode.name(), d.videoMode.name(), d.delaySec);
            long old;
            synchronized (m_writer) {
                old = m_writer[ch];
                m_writer[ch] = writer;
                m_modes[ch] = d == null ? null : new LiveSdk.KEY[]{d.audioMode, d.videoMode};
            }
            LiveSdk.native_release(old);
            return d == null || writer != 0;
        }
        AV av = key == LiveSdk.KEY.KEY_AV_LD ? m_av[0] : key == LiveSdk.KEY.KEY_AV_HD ? m_av[1] : null;
        if (av == null) return false;
        if (desc instanceof LiveSdk.AudioDesc && channel((LiveSdk.AudioDesc) desc) > 0) {
            av.audio = ((LiveSdk.AudioDesc) desc).clone();
        } else if (desc instanceof LiveSdk.VideoDesc && ((LiveSdk.VideoDesc) desc).is_valid()) {
            av.video = ((LiveSdk.VideoDesc) desc).clone();
        } else {
            return false;
        }
        return true;
    }

    //! Sound's record channel that carries the desc's PCM: 1 is 16 kHz mono, 2 is 48 kHz stereo.
    static int channel(LiveSdk.AudioDesc d) {
        if (!d.is_valid()) return 0;
        if (d.sampleRate == 16000 && d.channels == 1) return 1;
        return (d.sampleRate == 48000 && d.channels == 2) ? 2 : 0;
    }

    //! (Re)starts the encoders of every desc set up; a null filename records nothing.
    public boolean startEncoder(String filename) {
        endEncoder();
        boolean r = m_av[0].start() & m_av[1].start();
        m_rec = m_av[1].video != null ? m_av[1] : m_av[0];
        return m_record.start(filename, this) && r;
    }

    public void endEncoder() {
        m_record.reset();
        for (AV av : m_av) av.stop();
    }

    //! GL thread: draws tex into each running video encoder's input surface.
    public void input(GL gl, GL_Texture tex, long timestamp) {
        if (tex == null) return;
        for (AV av : m_av) av.draw(gl, tex, timestamp);
        gl.makeCurrent();
    }

    //! Recorded PCM from Sound.RecordListener.onRecord; timestamps are ms.
    public void input(int ch, ByteBuffer buffer, long timestamp) {
        if (buffer == null) return;
        for (AV av : m_av) {
            if (av.ch == ch && av.aenc.isRunning()) av.aenc.offer(buffer.duplicate(), timestamp * 1000);
        }
    }

    @Override
    public void release() {
        LiveSdk.instance.remove(this);
        endEncoder();
        for (int i = 0; i < m_writer.length; ++i) {
            long w;
            synchronized (m_writer) {
                w = m_writer[i];
                m_writer[i] = 0;
            }
            LiveSdk.native_release(w);
        }
        for (AV av : m_av) av.release();
    }

    @Override
    public MediaFormat getAudioFormat() {
        return m_rec.aenc.getOutputFormat();
    }

    @Override
    public MediaFormat getVideoFormat() {
        return m_rec.venc.getOutputFormat();
    }

    //! one encoded frame of av to the writers that take av's key, and to the recording
    private void output(AV av, boolean video, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        ((Buffer) buffer).limit(info.offset + info.size);
        ((Buffer) buffer).position(info.offset);
        // AAC config is left out: a frame's resolution carries channels and rate.
        if (video || (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
            int res = video ? (av.video.width << 16 | av.video.height) : Sound.make_audio_config(av.audio.channels, av.audio.sampleRate);
            long frame = LiveSdk.native_frame_make(av.builder, video ? av.video.fmt : av.audio.fmt, buffer.slice(), info.size, info.presentationTimeUs / 1000, res);
            synchronized (m_writer) {
                for (int i = 0; i < m_writer.length; ++i) {
                    if (m_writer[i] != 0 && m_modes[i][video ? 1 : 0] == av.key) LiveSdk.native_writer_input(m_writer[i], frame);
                }
            }
            LiveSdk.native_release(frame);
        }
        if (av != m_rec) return;
        if (video) m_record.writeVideo(buffer, info);
        else m_record.writeAudio(buffer, info);
    }

    private class AV implements AudioEncoder.Callback {
        final LiveSdk.KEY key;
        final AudioEncoder aenc = new AudioEncoder(this);
        final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long builder = LiveSdk.native_frame_builder();
        LiveSdk.AudioDesc audio;
        LiveSdk.VideoDesc video;
        int ch;
        MediaCodec venc;
        Surface surface, window;
        EGLSurface egl = EGL14.EGL_NO_SURFACE;
        Thread thread;
        volatile boolean running;
        long last;

        AV(LiveSdk.KEY key) {
            this.key = key;
        }

        boolean start() {
            boolean r = true;
            if (audio != null) {
                ch = channel(audio);
                r = aenc.start(audio.channels, audio.sampleRate, audio.bps);
            }
            if (video == null) return r;
            MediaFormat f = MediaFormat.createVideoFormat(LiveSdk.mimeType(video.fmt), video.width, video.height);
            f.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            f.setInteger(MediaFormat.KEY_BIT_RATE, video.bps);
            f.setInteger(MediaFormat.KEY_FRAME_RATE, video.fps);
            f.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
            synchronized (this) {
                try {
                    venc = MediaCodec.createEncoderByType(LiveSdk.mimeType(video.fmt));
                    venc.configure(f, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    surface = venc.createInputSurface();
                    venc.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    close();
                    return false;
                }
                running = true;
                thread = new Thread() {
                    public void run() {
                        drain();
                    }
                };
                thread.start();
            }
            return r;
        }

        private void drain() {
            while (running) {
                try {
                    int i = venc.dequeueOutputBuffer(info, 20 * 1000);
                    if (i < 0) continue;
                    if (info.size > 0) output(this, true, venc.getOutputBuffer(i), info);
                    venc.releaseOutputBuffer(i, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        void stop() {
            ch = 0;
            aenc.reset();
            // Taken so no GL frame is being drawn into the surface while it goes away.
            synchronized (this) {
                if (running) {
                    running = false;
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    thread = null;
                }
                close();
            }
        }

        private void close() {
            if (venc != null) {
                try {
                    venc.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                venc.release();
                venc = null;
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
        }

        //! GL thread; the EGL surface follows the encoder's input surface.
        synchronized void draw(GL gl, GL_Texture tex, long timestamp) {
            if (window != surface) {
                if (egl != EGL14.EGL_NO_SURFACE) gl.destroySurface(egl);
                egl = surface == null ? EGL14.EGL_NO_SURFACE : gl.createWindowSurface(surface);
                window = surface;
            }
            // Frames come at the renderer's rate; those closer than the desc's fps allows are skipped.
            if (egl == EGL14.EGL_NO_SURFACE || !running || timestamp - last < 900 / video.fps) return;
            last = timestamp;
            if (!gl.makeCurrent(egl, egl)) return;
            float[] v = GL.VERTEX_COORS.clone();
            GL.center(v, tex.width(), tex.height(), video.width, video.height);
            GLES20.glViewport(0, 0, video.width, video.height);
            GL.clearColor(0, 0, 0);
            tex.render(gl, v, null);
            gl.presentationTime(egl, timestamp * 1000000L);
            gl.swapBuffers(egl);
        }

        //! the GL thread's onDestroy and LiveSdk.uninit may both release: the builder is taken once, under the lock
        void release() {
            GL gl = GL.current();
            long b;
            synchronized (this) {
                if (gl != null && egl != EGL14.EGL_NO_SURFACE) gl.destroySurface(egl);
                egl = EGL14.EGL_NO_SURFACE;
                window = null;
                b = builder;
                builder = 0;
            }
            LiveSdk.native_release(b);
        }

        @Override
        public void onOutput(AudioEncoder encoder, ByteBuffer buffer, MediaCodec.BufferInfo info) {
            output(this, false, buffer, info);
        }
    }
}
