/*
 * Player is a SurfaceView that picks a media source from a URL (RTMP stream, local image or file,
 * or one of several camera kinds), keeps the latest texture that source publishes through
 * on_update, and draws it onto its own surface. The inner Preview does all EGL work on the LiveSdk
 * GL looper thread: surface callbacks post MSG_SETUP, which creates the window surface and starts
 * a MSG_DRAW loop that reschedules itself at preview_fps. Sources may also push frames straight
 * through draw(). State changes go to the listener and to a file source, and each instance
 * registers with LiveSdk at construction and unregisters in release.
 */
package com.fenrelor;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Implements LiveSdk.COM itself so LiveSdk can hold it through add/remove alongside its sources.
 */
public class Player extends SurfaceView implements SurfaceHolder.Callback, LiveSdk.COM {

    public static final int STATE_STOPPED = 0;

    public static final int STATE_PAUSED = 1;

    public static final int STATE_PLAYING = 2;

    /**
     * The single current source; load either reuses it for a matching URL or releases it and
     * builds a new one, and load(null) leaves it null.
     */
    private LiveSdk.COM m_source;

    public volatile int volume = 100;

    /**
     * Read on the GL thread at each MSG_DRAW; below 1 nothing is drawn but the loop keeps running,
     * and the frame period never drops under 16 ms, e.g. 100 gives 1000/100 = 10, raised to 16.
     */
    public volatile int preview_fps = 30;

    /**
     * Passed to GL_Texture.rotate on each preview frame, so a change takes effect on the next
     * drawn frame.
     */
    public volatile int preview_rotate = 0;

    public volatile boolean is_mirror = false;

    public volatile int stream_id = -1;

    public volatile boolean is_mixing = true;

    public static class STAT {

        public String stream_name;

        public int fps;

        public int Bps;

        public int buffered_frames;

        public int width;

        public int height;

        public String codec;

        /**
         * Strings go back to empty rather than null, so readers after a load need no null check.
         */
        void reset() {
            stream_name = "";
            fps = 0;
            Bps = 0;
            width = 0;
            height = 0;
            buffered_frames = 0;
            codec = "";
        }
    }

    /**
     * getStat hands out this same object, so callers see values change and reset in place.
     */
    private final STAT m_stat = new STAT();

    public STAT getStat() {
        return m_stat;
    }

    public interface Listener {

        void onStateChanged(Player player, int state);
    }

    final FPS m_fps = new FPS();

    private Listener m_listener;

    public void setListener(Listener l) {
        m_listener = l;
    }

    /**
     * Latest frame from on_update; lock_tex returns it as is and unlock_tex does nothing.
     */
    private GL_Texture m_tex;

    private String m_url;

    public String getURL() {
        return m_url;
    }

    //STATE_STOPPED, STATE_PAUSED, STATE_PLAYING
    private int m_state = STATE_STOPPED;

    /**
     * Equal states return early, so the listener is not told twice; load writes m_state directly
     * and so never notifies. The listener is copied to a local before the null check and the call.
     */
    public void setState(int state) {
        if (m_state == state) {
            return;
        }

        m_state = state;
        Listener l = m_listener;
        if (l != null) {
            l.onStateChanged(this, state);
        }

        file_set_state(state);
    }

    //renders the current texture onto the SurfaceView
    class Preview implements Handler.Callback {

        /**
         * Bound to the GL looper, so handleMessage and the EGL calls it makes run on that thread;
         * created once, on the first setup that finds the looper running.
         */
        private Handler m_handler;

        private Surface m_window;
        /**
         * EGL window surface for m_window; it is destroyed whenever the window changes or drawing
         * has failed, then created again.
         */
        private EGLSurface m_surface = EGL14.EGL_NO_SURFACE;

        private int m_width = 0;
        private int m_height = 0;

        /**
         * True only with a live surface larger than 2 pixels each way; cleared when makeCurrent
         * fails, so the next MSG_DRAW rebuilds the surface.
         */
        private boolean m_drawable = false;

        /**
         * Four x,y pairs each, refilled every frame so no per-frame allocation is needed for them.
         */
        private final float[] m_tex_coors = new float[8];
        private final float[] m_vert_coors = new float[8];

        /**
         * Timestamp of the last texture drawn by the timed path; -1 after setup forces the next
         * frame to draw even if unchanged.
         */
        private long m_timestamp = -1;

        /**
         * Called from the UI thread; if the looper is missing or stopped this returns without
         * posting, and that surface change is not seen by Preview.
         */
        void setup(Surface sh, int w, int h) {
            GL_Looper looper = LiveSdk.instance.get_looper();
            if (looper == null || !looper.is_running()) {
                return;
            }

            if (m_handler == null) {
                m_handler = new Handler(looper.get(), this);
            }

            try {
                Message message = m_handler.obtainMessage(MSG_SETUP, w, h, sh);
                m_handler.sendMessage(message);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Shared by the timed loop and by draw() calls from sources; returns without drawing until
         * MSG_SETUP has made the surface drawable.
         */
        void render(GL gl, GL_Texture tex) {
            if (!m_drawable) {
                return;
            }

            gl.getVertexCoors(m_vert_coors);
            int wh = tex.rotate(preview_rotate, m_tex_coors);

            // rotate packs width in the upper 16 bits and height in the lower, e.g. 0x050002D0
            // gives w = 1280 and h = 720.
            int w = wh >> 16;
            int h = wh & 0xFFFF;

            // Sizes under 10 pixels, on the texture or the surface, skip the frame.
            if (w < 10 || h < 10 || m_width < 10 || m_height < 10) {
                return;
            }

            GL.center(m_vert_coors, w, h, m_width, m_height);

            if (!gl.makeCurrent(m_surface, m_surface)) {
                m_drawable = false;
                return;
            }

            GLES20.glViewport(0, 0, m_width, m_height);
            GL.clearColor(0, 0, 0);

            // Mirrored coordinates go into a separate array, so m_tex_coors keeps the rotated
            // values.
            if (is_mirror) {
                float[] mirrored_tex_coors = {
                        0, 0,
                        0, 0,
                        0, 0,
                        0, 0
                };

                GL.mirror(m_tex_coors, mirrored_tex_coors);
                tex.render(gl, m_vert_coors, mirrored_tex_coors);
            }
            else {
                tex.render(gl, m_vert_coors, m_tex_coors);
            }

            gl.swapBuffers(m_surface);
        }

        /**
         * Skips frames whose texture timestamp matches the last one drawn, so an idle source costs
         * no GPU work; unlock only pairs with a non-null lock.
         */
        private void render(GL gl) {
            if (preview_fps < 1) {
                return;
            }

            GL_Texture tex = lock_tex();
            if (tex != null) {
                if (m_timestamp != tex.timestamp()) {
                    m_timestamp = tex.timestamp();
                    render(gl, tex);
                }

                unlock_tex(tex);
            }
        }

        final int MSG_SETUP = 1;

        final int MSG_DRAW = 2;

        @Override
        public boolean handleMessage(Message msg) {
            GL gl = GL.current();

            // If the surface cannot be created this returns without scheduling another MSG_DRAW,
            // so drawing stops until the next MSG_SETUP.
            if (msg.what == MSG_DRAW) {
                if (!m_drawable) {
                    if (m_surface != EGL14.EGL_NO_SURFACE) {
                        gl.destroySurface(m_surface);
                    }

                    m_surface = gl.createWindowSurface(m_window);
                    if (m_surface == EGL14.EGL_NO_SURFACE) {
                        return true;
                    }

                    m_drawable = true;
                }

                // Taken before rendering so render time counts against the period: at 30 fps the
                // period is 33 ms, and a 10 ms render leaves dt = 23.
                long t = LiveSdk.clock_ms();
                render(gl);

                long period = 1000 / Math.max(1, preview_fps);
                if (period < 16) {
                    period = 16;
                }

                //time left until the next frame, never more than one period
                long dt = t + period - LiveSdk.clock_ms();
                if (dt > period) {
                    dt = period;
                }

                // A render longer than the period gives zero or less; the floor of 1 ms keeps the
                // loop going without a zero delay.
                if (dt < 1) {
                    dt = 1;
                }

                try {
                    m_handler.sendEmptyMessageDelayed(MSG_DRAW, dt);
                }
                catch (Exception e) {
                    Log.e("debug", e.getLocalizedMessage());
                }

                return true;
            }

            // surfaceDestroyed sends a null window with 0 by 0, which destroys the surface, clears
            // m_drawable and, with the removeMessages below, stops the draw loop.
            if (msg.what == MSG_SETUP) {
                m_width = msg.arg1;
                m_height = msg.arg2;
                m_timestamp = -1;

                Surface window = null;
                if (msg.obj instanceof Surface) {
                    window = (Surface) msg.obj;
                }

                if (m_window != window) {
                    m_window = window;

                    if (m_surface != EGL14.EGL_NO_SURFACE) {
                        gl.destroySurface(m_surface);
                        m_surface = EGL14.EGL_NO_SURFACE;
                    }
                }

                if (m_surface == EGL14.EGL_NO_SURFACE && window != null) {
                    m_surface = gl.createWindowSurface(window);
                }

                // Drops pending draws so repeated setups never leave two self-rescheduling loops
                // running.
                m_handler.removeMessages(MSG_DRAW);
                if (m_surface == EGL14.EGL_NO_SURFACE) {
                    m_drawable = false;
                }
                else {
                    // Only when both sizes are 0 is the size read from the surface; one zero
                    // dimension fails the check below instead.
                    if (m_width == 0 && m_height == 0) {
                        m_width = gl.getSurfaceWidth(m_surface);
                        m_height = gl.getSurfaceHeight(m_surface);
                    }

                    m_drawable = (m_width > 2 && m_height > 2);
                    if (m_drawable) {
                        m_handler.sendEmptyMessage(MSG_DRAW);
                    }
                }
            }

            return true;
        }
    }

    /**
     * One Preview per Player; its fields are touched only on the looper thread apart from the
     * volatile Player settings it reads.
     */
    private final Preview preview = new Preview();

    /**
     * Every constructor calls init, so every Player registers with LiveSdk and listens to its own
     * surface holder.
     */
    public Player(Context context) {
        super(context);
        init();
    }

    public Player(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Player(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public Player(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    /**
     * load(null) releases any current source first, so a null bitmap returns false with no source;
     * m_url stays null for bitmaps.
     */
    public boolean load_bitmap(Bitmap bitmap) {
        load(null);
        if (bitmap == null) {
            return false;
        }

        m_source = new Source_Image(this, bitmap);
        return true;
    }

    public boolean load(String url) {
        m_url = null;
        m_state = STATE_STOPPED;
        m_stat.reset();

        if (url != null && m_source instanceof Source_Camera && (url.startsWith("camera://front") || url.startsWith("camera://back"))) {
            int w = 1280;
            int h = 720;

            //camera://back?def=1080p
            String s = url.substring(9);
            int i = s.indexOf('?');
            if (i > 0) {
                String query = s.substring(i);

                if (query.equals("?def=1080p")) {
                    w = 1920;
                    h = 1080;
                }
                else if (query.equals("?def=480p")) {
                    w = 640;
                    h = 480;
                }
            }

            //front or back
            int def = 0;
            if (url.startsWith("camera://front")) {
                def = 1;
            }

            // When the same side is already open, this keeps the URL and returns true without
            // reopening, so a new resolution is not applied.
            if (def == ((Source_Camera) m_source).index()) {
                m_url = url;
                return true;
            }

            // On failure m_url stays null but the camera source is kept.
            boolean r = ((Source_Camera) m_source).open(def, w, h);
            if (r) {
                m_url = url;
            }

            return r;
        }
        else if (url != null && m_source instanceof Source_UVC && url.startsWith("camera://usb")) {
            m_url = url;
            int def = 720;
            int i = url.indexOf("?def=");
            if (i > 0) {
                url = url.substring(i + 5);
                if (url.equals("240p")) {
                    def = 240;
                }
                else if (url.equals("480p")) {
                    def = 480;
                }
                else if (url.equals("720p")) {
                    def = 720;
                }
                else if (url.equals("1080p")) {
                    def = 1080;
                }
            }

            ((Source_UVC) m_source).setDef(def);
            return true;
        }
        else if (url != null && m_source instanceof Source_Rtmp) {
            boolean r = ((Source_Rtmp) m_source).load(url);
            if (r) {
                m_url = url;
            }

            return r;
        }

        // Also reached for a null URL, which is how load(null) and release drop the source.
        if (m_source != null) {
            m_source.release();
            m_source = null;
        }

        if (url == null) {
            return true;
        }

        m_source = create_source(url);
        if (m_source != null) {
            m_url = url;
            return true;
        }

        return false;
    }

    /**
     * Returns null for any scheme other than rtmp, file and camera, and whenever a source fails to
     * open.
     */
    private LiveSdk.COM create_source(String url) {
        if (url == null) {
            return null;
        }

        if (url.startsWith("rtmp://")) {
            try {
                Source_Rtmp rtmp = new Source_Rtmp(this);
                if (rtmp.load(url)) {
                    return rtmp;
                }

                rtmp.release();
            }
            catch (Exception e) {
                Log.e("debug", String.valueOf(e));
            }

            return null;
        }

        if (url.startsWith("file://")) {
            String ext = LiveSdk.getFileExt(url).toLowerCase();
            if (ext.equals(".jpeg") || ext.equals(".jpg") || ext.equals(".png") || ext.equals(".bmp")) {
                return Source_Image.create(this, url.substring(7));
            }

            try {
                return new Source_File(this, url, true);
            }
            catch (Throwable e) {
                Log.e("debug", String.valueOf(e));
            }

            return null;
        }

        if (url.startsWith("camera://")) {
            //usb camera: camera://usb?def=720p
            //android camera: camera://device-0
            //android camera: camera://back
            //android camera: camera://front
            //dp/f8 camera: camera://usb or camera://hdmi-1
            url = url.substring(9);
            int i = url.indexOf('?');
            int w = 640;
            int h = 360;
            if (i > 0) {
                String query = url.substring(i + 1);
                url = url.substring(0, i);

                int def = 0;
                i = query.indexOf("def=");
                if (i >= 0) {
                    def = LiveSdk.parseInt(query.substring(i + 4));
                    if (def >= 2160) {
                        w = 3840;
                        h = 2160;
                    }
                    else if (def >= 1080) {
                        w = 1920;
                        h = 1080;
                    }
                    else if (def >= 720) {
                        w = 1280;
                        h = 720;
                    }
                    else if (def >= 480) {
                        w = 640;
                        h = 480;
                    }
                    else if (def >= 360) {
                        w = 640;
                        h = 360;
                    }
                    else {
                        w = 320;
                        h = 240;
                    }
                }
                else {
                    w = 1280;
                    h = 720;
                }
            }
            else {
                w = 1280;
                h = 720;
            }

            // V8 accepts only device-0 to device-5, DP with a usb name gets a Source_UVC, F8 maps
            // hdmi-1, hdmi-2, usb-1 and usb-2 to 0 to 3, and other builds accept back or front.
            LiveSdk.VER ver = LiveSdk.instance.get_ver();
            if (ver == LiveSdk.VER.V8) {
                int def = -1;
                if (url.startsWith("device-")) {
                    def = LiveSdk.parseInt(url.substring(7));
                }

                if (def < 0 || def > 5) {
                    return null;
                }

                // A camera that fails to open is released before returning null, so a source is
                // returned only when open succeeded.
                Source_Camera camera = new Source_Camera(this);
                if (camera.open(def, w, h)) {
                    return camera;
                }

                camera.release();
                return null;
            }

            if (ver == LiveSdk.VER.DP && url.startsWith("usb")) {
                try {
                    return new Source_UVC(this, w, h);
                }
                catch (Exception e) {
                    return null;
                }
            }

            if (ver == LiveSdk.VER.F8) {
                int def = -1;
                if (url.equals("hdmi-1")) {
                    def = 0;
                }
                else if (url.equals("hdmi-2")) {
                    def = 1;
                }
                else if (url.equals("usb-1")) {
                    def = 2;
                }
                else if (url.equals("usb-2")) {
                    def = 3;
                }

                if (def < 0) {
                    return null;
                }

                Source_Camera camera = new Source_Camera(this);
                if (camera.open(def, w, h)) {
                    return camera;
                }

                camera.release();
                return null;
            }

            int def = -1;
            if (url.equals("back")) {
                def = 0;
            }
            else if (url.equals("front")) {
                def = 1;
            }
            else if (ver == LiveSdk.VER.F8) {
                if (url.equals("hdmi-1")) {
                    def = 0;
                }
                else if (url.equals("hdmi-2")) {
                    def = 1;
                }
            }

            if (def == -1) {
                return null;
            }

            Source_Camera camera = new Source_Camera(this);
            if (camera.open(def, w, h)) {
                return camera;
            }

            camera.release();
            return null;
        }

        return null;
    }

    /**
     * These file helpers act only when the source is a Source_File; otherwise they return 0 or do
     * nothing.
     */
    public long file_duration() {
        Source_File f = get_file();
        return f == null ? 0 : f.duration();
    }

    public void file_seek(long pos) {
        Source_File f = get_file();
        if (f == null) {
            return;
        }

        f.seek(pos);
    }

    public long file_position() {
        Source_File f = get_file();
        return f == null ? 0 : f.position();
    }

    void file_set_state(int state) {
        Source_File f = get_file();
        if (f == null) {
            return;
        }

        f.set_state(state);
    }

    private Source_File get_file() {
        if (m_source == null) {
            return null;
        }

        if (m_source instanceof Source_File) {
            return (Source_File) m_source;
        }

        return null;
    }

    /**
     * Exposes the Camera2 field of a Source_Camera; null for every other source.
     */
    public Camera2 getCamera() {
        if (m_source instanceof Source_Camera) {
            return ((Source_Camera) m_source).m_camera;
        }

        return null;
    }

    public LiveSdk.UVC_Config get_uvc_config() {
        if (m_source != null) {
            if (m_source instanceof Source_UVC) {
                return ((Source_UVC) m_source).get_config();
            }
            else if (m_source instanceof Source_Camera) {
                return ((Source_Camera) m_source).get_configure();
            }
        }

        return null;
    }

    /**
     * May run twice, explicitly and again from finalize; on the second pass load(null) finds no
     * source to release.
     */
    @Override
    public void release() {
        LiveSdk.instance.remove(this);
        load(null);
    }

    public GL_Texture lock_tex() {
        return m_tex;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        release();
    }

    public void unlock_tex(GL_Texture tex) {
    }

    /**
     * Draws the given texture at once without storing it in m_tex, so the timed loop does not
     * redraw it.
     */
    public void draw(GL gl, GL_Texture tex) {
        preview.render(gl, tex);
    }

    private GL_Texture m_clipped_tex;

    /**
     * Passes the previous clipped texture back to getClipped, and stores the result through
     * on_update so the timed loop also shows the crop.
     */
    public void draw(GL gl, GL_Texture tex, int l, int t, int w, int h) {
        m_clipped_tex = tex.getClipped(l, t, w, h, m_clipped_tex);
        on_update(m_clipped_tex);

        preview.render(gl, m_clipped_tex);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Each size or surface change is queued to the GL thread as a setup.
        preview.setup(holder.getSurface(), width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        preview.setup(null, 0, 0);
    }

    /**
     * Sources publish frames here; the timed loop picks one up once its timestamp differs from the
     * last drawn.
     */
    void on_update(GL_Texture tex) {
        m_tex = tex;
    }

    /**
     * Registration comes before the holder callback, so the instance is in LiveSdk before any
     * surface event reaches it.
     */
    private void init() {
        LiveSdk.instance.add(this);
        getHolder().addCallback(this);
    }
}
