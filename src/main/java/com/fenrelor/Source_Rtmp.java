/*
 * Wraps a native RTMP player so that its video reaches the parent Player through a GL texture. The
 * constructor builds a SurfaceTexture-backed Surface on the shared looper thread, passes that
 * Surface to native_rtmp_create, and starts a one-second timer. Each decoded frame fires
 * onFrameAvailable, which sizes the texture from the native resolution and hands it to the parent.
 * Each timer tick pushes volume and mixing changes to native and fills the parent's stats. release
 * zeroes the handle under the object lock and queues MSG_DESTROY, so the GL objects are freed on
 * the looper thread.
 */
package com.fenrelor;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

/**
 * Source: rtmp
 */

class Source_Rtmp implements LiveSdk.COM, Handler.Callback, SurfaceTexture.OnFrameAvailableListener {
    /**
     * Native player handle. release sets it to 0, and the timer checks for 0 before making any
     * native call.
     */
    private long m_handle = 0;
    /**
     * Last volume and mixing values sent to native; each tick compares them with the parent's
     * current values.
     */
    private int m_vol = 0;
    private boolean m_mixing = false;
    private Player m_parent;
    private Surface m_surface;
    private GL_SurfaceTex m_tex;
    private Handler m_handler;
    /**
     * Last packed resolution applied to the texture, so setup runs only when it changes; 0 means
     * none has been applied yet.
     */
    private int m_resolution = 0;

    private final int MSG_CREATE = 1;
    private final int MSG_DESTROY = MSG_CREATE + 1;
    private final int MSG_TIMER = MSG_CREATE + 2;
    private final int TIMER_INTERVAL = 1000;
    private FPS m_fps;

    Source_Rtmp(Player parent) throws Exception {
        m_parent = parent;

        Looper looper = LiveSdk.instance.get_looper().get();
        m_handler = new Handler(looper, this);

        // On the looper thread the surface is built directly, because posting MSG_CREATE and
        // waiting would block the very thread that must run it.
        if (looper.isCurrentThread()) {
            createSurface();
        } else {
            // create on the looper thread
            synchronized (this) {
                // Posted while holding the lock, so the handler's notifyAll cannot run until wait
                // has released it; this means the wake-up cannot be missed.
                m_handler.sendEmptyMessage(MSG_CREATE);
                // Gives up after 1000 ms; m_surface stays null if MSG_CREATE has not run by then.
                wait(1000);
            }
            if (m_surface == null) {
                // The queued MSG_CREATE may still run; this MSG_DESTROY runs after it and frees
                // what it builds.
                m_handler.sendEmptyMessage(MSG_DESTROY);
                throw new Exception("busy");
            }
        }

        // Native decodes into this surface, and each frame written there triggers
        // onFrameAvailable.
        m_handle = LiveSdk.native_rtmp_create(m_surface);
        m_vol = m_parent.volume;
        m_mixing = m_parent.is_mixing;
        LiveSdk.native_rtmp_set_vol(m_handle, m_vol);
        LiveSdk.native_rtmp_set_mixing(m_handle, m_mixing);
        m_fps = parent.m_fps;
        m_fps.reset(LiveSdk.clock_ms());

        m_parent.getStat().stream_name = String.format("RTMP[%d]", m_parent.stream_id);
        // Starts the timer chain; each tick reschedules itself until the handle is 0.
        m_handler.sendEmptyMessageDelayed(MSG_TIMER, TIMER_INTERVAL);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    // must run on the looper thread
    private void createSurface() {
        m_tex = new GL_SurfaceTex();
        m_surface = new Surface(m_tex.surface());
        m_tex.surface().setOnFrameAvailableListener(this);
    }

    public boolean load(String url) {
        return LiveSdk.native_rtmp_load(m_handle, url);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Read once into a local, because MSG_DESTROY can null m_tex.
        GL_SurfaceTex tex = m_tex;
        if (tex == null) {
            return;
        }

        if (tex.update()) {
            int resolution = LiveSdk.native_rtmp_resolution(m_handle);
            // A resolution of 0 means native has not reported a size yet, so the frame is not
            // forwarded.
            if (resolution == 0) {
                return;
            }
            setResolution(resolution);
            m_parent.on_update(m_tex);
            m_fps.add();
        }
    }

    private void setResolution(int resolution) {
        if (resolution == m_resolution) {
            return;
        }
        // The width is in the high 16 bits and the height in the low 16; for example, 0x07800438
        // gives 1920 by 1080.
        int width = resolution >> 16;
        int height = resolution & 0xffff;
        // Only the two padded heights get a custom coordinate array and a reduced height; all
        // other heights pass null.
        if (height == 1088) {
            // 1088 -> 1080
            float[] a = {0.0F, 0.99264705F, 1.0F, 0.99264705F, 0.0F, 0.0F, 1.0F, 0.0F};
            m_tex.setup(width, 1080, a);
        } else if (height == 368) {
            // 368 -> 360
            float[] a = {0.0F, 0.9782609F, 1.0F, 0.9782609F, 0.0F, 0.0F, 1.0F, 0.0F};
            m_tex.setup(width, 360, a);
        } else {
            m_tex.setup(width, height, null);
        }
        m_resolution = resolution;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Locked against release() so a tick never uses a freed handle or a cleared handler.
        if (msg.what == MSG_TIMER) synchronized (this) {
            if (m_handle == 0) {
                return true;
            }
            if (m_vol != m_parent.volume) {
                m_vol = m_parent.volume;
                LiveSdk.native_rtmp_set_vol(m_handle, m_vol);
            }

            if (m_mixing != m_parent.is_mixing) {
                m_mixing = m_parent.is_mixing;
                LiveSdk.native_rtmp_set_mixing(m_handle, m_mixing);
            }
            update_stat(LiveSdk.clock_ms());
            // Re-armed only while the handle is nonzero, so the chain stops after release.
            m_handler.sendEmptyMessageDelayed(MSG_TIMER, TIMER_INTERVAL);
        } else if (msg.what == MSG_CREATE) {
            // create on the looper thread
            createSurface();
            synchronized (this) {
                // Wakes the constructor waiting on this object.
                notifyAll();
            }
        } else if (msg.what == MSG_DESTROY) {
            if (m_surface != null) {
                m_surface.release();
                m_surface = null;
            }
            if (m_tex != null) {
                m_tex.release();
                m_tex = null;
                // Tells the parent no texture is available any more.
                m_parent.on_update(null);
            }
        }
        return true;
    }

    @Override
    public synchronized void release() {
        // The handle is copied before zeroing, so later ticks return early while native_release
        // still gets the real value.
        long handle = m_handle;
        m_handle = 0;
        if (m_handler != null) {
            try {
                if (m_surface != null)
                    m_handler.sendEmptyMessage(MSG_DESTROY);
            } catch (Exception e1) {
            }
            m_handler = null;
        }
        LiveSdk.native_release(handle);
    }

    private void update_stat(long ms) {
        // native_rtmp_stat fills this array; only entries 0 (bytes per second) and 1 (buffered
        // frames) are read.
        int[] stat = {0, 0, 0, 0};
        if (LiveSdk.native_rtmp_stat(m_handle, ms, stat)) {
            Player.STAT s = m_parent.getStat();
            s.Bps = stat[0];
            s.buffered_frames = stat[1];
            // The frame rate comes from the frames counted in onFrameAvailable, not from native.
            s.fps = m_fps.update(ms);
        }
    }
}
