/*
 * Turns camera output into frames for a Player by way of a GL surface texture that is built,
 * polled and freed on the SDK looper thread. The constructor builds that surface and starts a 250
 * ms timer. On plain devices open() opens Camera2 at once. On V8 and F8 builds it only stores the
 * packed size and registers a provider listener, which opens Camera2 or Camera3 when the index
 * becomes available and releases them when it is lost. New images from the frame callback or the
 * timer go to the parent through on_update and are counted in the shared FPS. The timer also acts
 * on a source that has stopped delivering. release() drops the listener, configuration and
 * cameras, then posts MSG_DESTROY so the surface is freed on the looper.
 */
package com.fenrelor;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

class Source_Camera implements LiveSdk.COM, SurfaceTexture.OnFrameAvailableListener, Handler.Callback {
    /**
     * Period of the MSG_TIMER poll; the stall test in handleMessage multiplies the lost-tick count
     * by this value.
     */
    private final int               TIMER_INTERVAL = 250; //ms
    private FPS             m_fps;
    private final Player    m_parent;
    /**
     * -1 means no camera is selected; a failed open() on plain devices puts it back to -1.
     */
    private int             m_index = -1;
    /**
     * Last availability the provider reported for m_index; only the listener sets it true, and
     * restart() and the stall test do nothing while it is false.
     */
    private boolean         m_avail = false;
    /**
     * Consecutive timer ticks without a new image; any delivered frame or successful reopen clears
     * it.
     */
    private int             m_lost_counter = 0;
    private CameraProvider.Listener m_listener = null;
    Camera2                 m_camera;
    Camera3 m_camera3;
    /**
     * Width in the upper 16 bits and height in the lower 16, unpacked with >> 16 and & 0xffff
     * wherever a camera is opened.
     */
    private int             m_resolution = 0;
    private GL_SurfaceTex   m_surfaceTex;
    private Configure       m_configure;
    /**
     * Fixed for the life of the object; together these pick deferred opening, naming,
     * configuration and stall handling.
     */
    final boolean           is_v8 = LiveSdk.instance.get_ver() == LiveSdk.VER.V8;
    final boolean           is_f8 = LiveSdk.instance.get_ver() == LiveSdk.VER.F8;

    final int MSG_CREATE = 1;
    final int MSG_DESTROY = 2;
    final int MSG_TIMER = 3;
    private final Handler m_handler;

    Source_Camera(Player parent) {
        m_parent = parent;
        m_camera = new Camera2();
        Looper loop = LiveSdk.instance.get_looper().get();
        m_handler = new Handler(loop, this);

        // The surface must be created on the looper thread. From any other thread, MSG_CREATE is
        // posted and this waits up to 1 s, so m_surfaceTex may still be null afterwards, and
        // open() then returns false. MSG_TIMER is scheduled with the surface on either path.
        if (loop.isCurrentThread()) {
            createSurface();
            m_handler.sendEmptyMessageDelayed(MSG_TIMER, TIMER_INTERVAL);
        } else synchronized (this) {
            m_handler.sendEmptyMessage(MSG_CREATE);
            try {
                wait(1000);
            } catch (InterruptedException e) {
            }
        }
        // Built only on V8 or F8; elsewhere m_listener stays null, so open() never registers it
        // and release() skips the provider.
        if(is_v8 || is_f8) m_listener = new CameraProvider.Listener() {
            @Override
            public void onCameraStatus(int index, boolean avail) {
                // Reports for other indexes and repeats of the current state are ignored, so each
                // transition opens or releases once.
                if(m_index != index) return;
                if(avail == m_avail) return;
                Log.w("debug", String.format("onCameraStatus: index=%d avail=%s", index, avail ? "avail":"unavail"));
                m_avail = avail;
                if(m_avail) {
                    // On F8, indexes 2 and above use Camera3, which is created once and restarted
                    // on each later availability; every other case uses Camera2.
                    if(is_f8 == true && index >= 2) {
                        if(m_camera3 == null)
                            m_camera3 = new Camera3(m_surfaceTex);
                        m_camera3.start(index, m_resolution >> 16, m_resolution & 0xffff);
                    } else
                        m_camera.open(index, ImageFormat.NV21, m_resolution >> 16, m_resolution & 0xffff, m_surfaceTex);

                    // Clearing the counter after reopening stops the next timer tick from treating
                    // the fresh camera as stalled.
                    if (m_configure != null) m_configure.reload();
                    m_lost_counter = 0;
                } else {
                    // Loss releases both cameras but keeps the Camera3 object for the next
                    // availability event.
                    m_camera.release();
                    if(m_camera3 != null)
                        m_camera3.release();
                }
            }
        };

        // Same FPS object as the parent's, so counts added here are the ones the parent reads.
        m_fps = m_parent.m_fps;
    }

    /**
     * Reopens Camera2 with the stored packed size. On failure the lost counter is left high, so
     * each later stalled tick calls this again.
     */
    private void restart() {
        // A local copy, because release() may set m_camera to null while this runs.
        final Camera2 camera = m_camera;
        if (!m_avail || camera == null) return;
        if (camera.open(index(), ImageFormat.NV21, m_resolution >> 16, m_resolution & 0xffff, m_surfaceTex)) {
            if (m_configure != null) m_configure.reload();
            m_lost_counter = 0;
        }
    }

    int index() {
        return m_index;
    }

    /**
     * Configuration exists only on V8. It is created on first call for the current m_index and
     * returned unchanged after; other builds get null.
     */
    LiveSdk.UVC_Config get_configure() {
        if (is_v8) {
            if (m_configure == null)
                m_configure = new Configure(m_index);
            return m_configure;
        }
        return null;
    }

    /**
     * The name depends on the build; an index with no label falls back to its number, e.g. 7 gives
     * "camera[7]".
     */
    private String get_name() {
        if (is_v8) {
            if (m_index == 2) return "camera[master]";
            if (m_index == 3) return "camera[usb-1]";
            if (m_index == 4) return "camera[usb-2]";
            if (m_index == 5) return "camera[hdmi]";
        } else if(is_f8) {
            if (m_index == 0) return "camera[hdmi-1]";
            if (m_index == 1) return "camera[hdmi-2]";
            if (m_index == 2) return "camera[usb-1]";
            if (m_index == 3) return "camera[usb-2]";
        } else {
            if (m_index == 0) return "camera[back]";
            if (m_index == 1) return "camera[front]";
        }
        return String.format("camera[%d]", m_index);
    }

    /**
     * The only failures are a missing surface or, on plain devices, Camera2 refusing to open. On
     * V8 and F8 this returns true at once and the camera opens later from the listener.
     */
    boolean open(int index, int w, int h) {
        if(m_surfaceTex == null) return false;
        m_index = index;
        final Player.STAT stat = m_parent.getStat();
        stat.width = w;
        stat.height = h;
        stat.stream_name = get_name();
        m_fps.reset(LiveSdk.clock_ms());
        if (is_v8 == false && is_f8 == false) {
            if (m_camera.open(index, ImageFormat.NV21, w, h, m_surfaceTex)) {
                return true;
            }
            m_index = -1;
            return false;
        }

        // For example 1280×720 packs to (1280 << 16) | 720 = 0x050002D0.
        m_resolution = (w << 16) | h;
        LiveSdk.instance.get_camera_provider().addListener(m_listener);
        return true;
    }

    @Override
    public void release() {
        // Cleared first so the listener and restart() stop acting before the cameras are torn
        // down.
        m_avail = false;
        if (m_listener != null) {
            LiveSdk.instance.get_camera_provider().removeListener(m_listener);
            m_listener = null;
        }

        if (m_configure != null) {
            m_configure.release();
            m_configure = null;
        }
        m_camera.release();
        // With m_camera null, the timer branch in handleMessage no longer runs or reschedules.
        m_camera = null;
        if(m_camera3 != null) {
            m_camera3.release();
            m_camera3 = null;
        }

        try {
            // MSG_DESTROY frees the surface on the looper thread, sends null to the parent and
            // stops the timer.
            m_handler.sendEmptyMessage(MSG_DESTROY);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (m_surfaceTex == null) return;
        if (!m_surfaceTex.update()) return;
        m_parent.on_update(m_surfaceTex);
        m_lost_counter = 0;
        m_fps.add();
    }

    /**
     * Must run on the looper thread; passing m_handler delivers frame callbacks on that same
     * thread, alongside handleMessage.
     */
    private void createSurface() {
        m_surfaceTex = new GL_SurfaceTex();
        m_surfaceTex.surface().setOnFrameAvailableListener(this, m_handler);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Wakes the constructor's wait(1000) and starts the timer for the cross-thread
        // construction path.
        if (msg.what == MSG_CREATE) {
            createSurface();
            synchronized (this) {
                notifyAll();
            }
            m_handler.sendEmptyMessageDelayed(MSG_TIMER, TIMER_INTERVAL);
        } else if (msg.what == MSG_DESTROY) {
            if (m_surfaceTex != null) {
                m_surfaceTex.release();
                m_surfaceTex = null;
                m_parent.on_update(null);
            }
            // Each tick reschedules itself, so removing the queued one ends the poll loop.
            m_handler.removeMessages(MSG_TIMER);
        } else if (msg.what == MSG_TIMER && m_camera != null && m_surfaceTex != null) {
            if (m_surfaceTex.update()) {
                m_parent.on_update(m_surfaceTex);
                m_lost_counter = 0;
            } else if (m_avail && (++m_lost_counter * TIMER_INTERVAL) > 2500) {
                if (is_v8) restart();
                else if(is_f8) m_parent.on_update(null);
            }
            m_handler.sendEmptyMessageDelayed(MSG_TIMER, TIMER_INTERVAL);
            // FPS is recomputed on every tick, whether or not a frame arrived.
            m_parent.getStat().fps = m_fps.update(LiveSdk.clock_ms());
        }
        return true;
    }

    /**
     * Wraps a native configuration handle for one camera index. The query methods read through
     * native_camera_configure_get with selector 0 for availability (true only when it returns 1),
     * 1 for minimum, 2 maximum, 3 default and 4 current.
     */
    class Configure implements LiveSdk.UVC_Config {
        private final int index;
        private long handle = 0;

        Configure(int index) {
            this.index = index;
            handle = LiveSdk.native_camera_configure(index);
        }

        /**
         * Frees the old handle and takes a new one, so later queries reflect the camera session
         * just opened.
         */
        void reload() {
            LiveSdk.native_release(handle);
            handle = LiveSdk.native_camera_configure(index);
        }

        void release() {
            LiveSdk.native_release(handle);
            handle = 0;
        }

        @Override
        public boolean is_avail(int property) {
            return LiveSdk.native_camera_configure_get(handle, property, 0) == 1;
        }

        @Override
        public int query_min(int property) {
            return LiveSdk.native_camera_configure_get(handle, property, 1);
        }

        @Override
        public int query_max(int property) {
            return LiveSdk.native_camera_configure_get(handle, property, 2);
        }

        @Override
        public int query_def(int property) {
            return LiveSdk.native_camera_configure_get(handle, property, 3);
        }

        @Override
        public int query_cur(int property) {
            return LiveSdk.native_camera_configure_get(handle, property, 4);
        }

        @Override
        public boolean update(int property, int value) {
            return LiveSdk.native_camera_configure_set(handle, property, value);
        }

        /**
         * No USB ids are known here, so both getters report 0.
         */
        @Override
        public int get_pid() {
            return 0;
        }

        @Override
        public int get_vid() {
            return 0;
        }
    }
}
