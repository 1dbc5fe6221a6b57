/*
 * Gives each thread its own EGL context with a 64x64 pbuffer, one framebuffer object, and drawing
 * and blur helpers for 2D and external textures. The constructor builds all of it and, on success,
 * stores the instance in a thread-local read by current(). release() tears it down only on that
 * same thread. The static helpers compile shaders, create textures and reshape 8-float quads,
 * which hold four x,y corners in triangle-strip order. bindFramebuffer records its target texture,
 * and getVertexCoors reads that record to pick a flipped quad when drawing into it.
 */
package com.fenrelor;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GL
{
    /**
     * Does nothing unless called on the thread whose thread-local holds this object. The context
     * is made current first so the framebuffer and helper deletions run against it. It is then
     * unbound before eglDestroyContext, so the thread is not left holding a destroyed context.
     */
    void release()
    {
        if (TLS.get() == this) {
            TLS.remove();
            makeCurrent();
            GL_Matting.cleanup();
            GLES20.glDeleteFramebuffers(1, new int[]{m_fb}, 0);
            m_fb = EGL14.EGL_NONE;
            EGL14.eglDestroySurface(m_display, m_offscreen);
            m_offscreen = EGL14.EGL_NO_SURFACE;
            m_2d.release();
            m_2d_ext.release();
            m_2d = null;
            m_2d_ext = null;
            m_blur_2d.release();
            m_blur_ext.release();
            m_blur_2d = null;
            m_blur_ext = null;
            EGL14.eglMakeCurrent(m_display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(m_display, m_context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(m_display);
            m_display = EGL14.EGL_NO_DISPLAY;
            m_context = EGL14.EGL_NO_CONTEXT;
            m_config = null;
        }
    }

    // get tls object for this thread
    public static GL current()
    {
        return TLS.get();
    }

    // clear the color buffer with the given color
    public static void clearColor(float red, float green, float blue)
    {
        GLES20.glClearColor(red, green, blue, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Uses the config chosen in init, so the surface matches the context's pixel format. A window
     * object that EGL14 rejects throws, and that exception is logged and turned into
     * EGL_NO_SURFACE.
     */
    public EGLSurface createWindowSurface(Object window)
    {
        int[] attr = {EGL14.EGL_NONE};
        try {
            return EGL14.eglCreateWindowSurface(m_display, m_config, window, attr, 0);
        }
        catch (Exception e) {
            e.printStackTrace();
            return EGL14.EGL_NO_SURFACE;
        }
    }

    public void destroySurface(EGLSurface surface)
    {
        EGL14.eglDestroySurface(m_display, surface);
    }

    /**
     * Creates a w by h pbuffer in the context's config; init uses it at 64x64 as the default
     * current surface.
     */
    public EGLSurface createOffscreenSurface(int w, int h)
    {
        int[] attr = {
                EGL14.EGL_WIDTH, w,
                EGL14.EGL_HEIGHT, h,
                EGL14.EGL_NONE
        };
        return EGL14.eglCreatePbufferSurface(m_display, m_config, attr, 0);
    }

    /**
     * Needs a current context; the array's initial value is only a placeholder that
     * glGenFramebuffers overwrites.
     */
    public int createFrameBuffer()
    {
        int[] fb = {EGL14.EGL_NONE};
        GLES20.glGenFramebuffers(1, fb, 0);
        return fb[0];
    }

    /**
     * Binds the private pbuffer for both draw and read, so GL calls work without any window
     * surface.
     */
    public boolean makeCurrent()
    {
        return makeCurrent(m_offscreen, m_offscreen);
    }

    public boolean makeCurrent(EGLSurface draw, EGLSurface read)
    {
        return EGL14.eglMakeCurrent(m_display, draw, read, m_context);
    }

    /**
     * Attaches tex as colour attachment 0 of the single shared framebuffer, replacing any earlier
     * attachment, and sizes the viewport to it. Remembering tex makes getVertexCoors return the
     * flipped quad until unbindFramebuffer.
     */
    public void bindFramebuffer(GL_Texture tex)
    {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_fb);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, tex.handle(), 0);
        GLES20.glViewport(0, 0, tex.width(), tex.height());
        m_fb_tex = tex;
    }

    /**
     * Returns to the default framebuffer, but the viewport keeps the last texture's size.
     */
    public void unbindFramebuffer()
    {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        m_fb_tex = null;
    }

    public GL_Texture getFramebufferTex()
    {
        return m_fb_tex;
    }

    /**
     * vertex must hold at least 8 floats. While a framebuffer texture is bound, the copied quad
     * has its rows swapped, so the render into the texture is vertically flipped relative to
     * drawing on a window.
     */
    public void getVertexCoors(float[] vertex)
    {
        float[] src = (m_fb_tex != null) ? VERTEX_COORS_FB : VERTEX_COORS;
        for (int i = 0; i != 8; ++i) vertex[i] = src[i];
    }

    public static EGLSurface currentDraw()
    {
        return EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
    }

    public boolean swapBuffers(EGLSurface surface)
    {
        return EGL14.eglSwapBuffers(m_display, surface);
    }

    /**
     * Sets the timestamp, in nanoseconds, attached to the next swap of that surface.
     */
    public boolean presentationTime(EGLSurface surface, long ns)
    {
        return EGLExt.eglPresentationTimeANDROID(m_display, surface, ns);
    }

    /**
     * TEX_TYPE_NULL gives null, and so does any type after release().
     */
    public GL_2D get2D(TEX_TYPE type)
    {
        if (type == TEX_TYPE.TEX_TYPE_2D) return m_2d;
        else if (type == TEX_TYPE.TEX_TYPE_EXT) return m_2d_ext;
        else return null;
    }

    public GL_Blur getBlur(TEX_TYPE type)
    {
        if (type == TEX_TYPE.TEX_TYPE_2D) return m_blur_2d;
        else if (type == TEX_TYPE.TEX_TYPE_EXT) return m_blur_ext;
        else return null;
    }

    // ------------------------------------------------------------------------

    // get the effective width/height of surface
    public int getSurfaceWidth(EGLSurface surface)
    {
        return getSurfaceAttr(surface, EGL14.EGL_WIDTH);
    }

    public int getSurfaceHeight(EGLSurface surface)
    {
        return getSurfaceAttr(surface, EGL14.EGL_HEIGHT);
    }

    /**
     * v starts at -1, so a query that fails and leaves v untouched yields -1.
     */
    public int getSurfaceAttr(EGLSurface surface, int attr)
    {
        int[] v = {-1};
        EGL14.eglQuerySurface(m_display, surface, attr, v, 0);
        return v[0];
    }

    // ------------------------------------------------------------------------

    static boolean failed(final String msg)
    {
        // Reads and clears one pending GL error flag; returns true and logs the hex code when
        // there was one.
        int e = GLES20.glGetError();
        if (e == GLES20.GL_NO_ERROR) return false;
        Log.e(TAG, msg + ": 0x" + Integer.toHexString(e));
        return true;
    }

    /**
     * Returns 0 if generation fails. Otherwise the texture is left bound to its target (external
     * OES or 2D) with edge clamping and linear filtering.
     */
    static int newTex(TEX_TYPE type)
    {
        int t;
        if (type == TEX_TYPE.TEX_TYPE_EXT) t = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        else                               t = GLES20.GL_TEXTURE_2D;
        int[] i = {0};
        GLES20.glGenTextures(1, i, 0);
        if (failed("glGenTextures()")) return 0;
        int handle = i[0];
        GLES20.glBindTexture(t, handle);
        GLES20.glTexParameteri(t, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(t, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(t, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(t, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        Log.w(TAG, "newTex: " + handle);
        return handle;
    }

    static void deleteTex(int handle)
    {
        GLES20.glDeleteTextures(1, new int[]{handle}, 0);
    }

    /**
     * Returns 0 when creation fails, and also when compilation fails, in which case the info log
     * is printed and the shader deleted.
     */
    public static int loadShader(int type, final String source)
    {
        int shader = GLES20.glCreateShader(type);
        if (failed("glCreateShader()")) return 0;
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = {0};
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "glCompileShader() error: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader); shader = 0;
        }
        return shader;
    }

    //
    // returns the program handle on success and a negative number on error:
    //  -1: vertex shader compiling error
    //  -2: fragment shader compiling error
    //  -3: program creation error
    //  -4: attach vertex shader error
    //  -5: attach fragment shader error
    //  -6: linking error
    //
    public static int compile(final String vsh, final String fsh)
    {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vsh);
        if (vertex == 0) return -1;
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fsh);
        // The finally block below is not yet active, so the compiled vertex shader must be deleted
        // here.
        if (fragment == 0) { GLES20.glDeleteShader(vertex); return -2; }
        int program = GLES20.glCreateProgram();
        try {
            if (program == 0 || failed("glCreateProgram()")) return -3;
            GLES20.glAttachShader(program, vertex);
            if (failed("glAttachShader()")) { GLES20.glDeleteProgram(program); return -4; }
            GLES20.glAttachShader(program, fragment);
            if (failed("glAttachShader()")) { GLES20.glDeleteProgram(program); return -5; }
            GLES20.glLinkProgram(program);
            int[] linkstatus = {0};
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkstatus, 0);
            if (linkstatus[0] != GLES20.GL_TRUE) { GLES20.glDeleteProgram(program); return -6; }
            return program;
        } finally {
            // Shaders still attached to the program are only flagged, and go with it.
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
        }
    }

    /**
     * A name the linked program does not use as an active attribute gives -1, which becomes a
     * RuntimeException.
     */
    public static int getAttrLoc(int program, final String attr)
    {
        int loc = GLES20.glGetAttribLocation(program, attr);
        if (loc < 0) {
            String s = String.format("glGetAttribLocation(%s) failed", attr);
            throw new RuntimeException(s);
        }
        return loc;
    }

    public static int getUniformLoc(int program, final String uniform)
    {
        int loc = GLES20.glGetUniformLocation(program, uniform);
        if (loc < 0) {
            String s = String.format("glGetUniformLocation(%s) failed", uniform);
            throw new RuntimeException(s);
        }
        return loc;
    }

    /**
     * size counts floats, at 4 bytes each. GL reads the data from a direct buffer in native byte
     * order.
     */
    public static FloatBuffer createFloatBuffer(int size)
    {
        ByteBuffer b = ByteBuffer.allocateDirect(size * 4);
        b.order(ByteOrder.nativeOrder());
        return b.asFloatBuffer();
    }

    /**
     * Each buffer is rewound, refilled and flipped, so its limit equals the number of floats
     * written (8 for one quad). Arrays longer than the 8-float capacity overflow the buffer.
     */
    void fillCoorsBuffers(final float[] vertex, final float[] coors)
    {
        ((Buffer) tex_coors_buffer).position(0);
        tex_coors_buffer.put(coors);
        ((Buffer) tex_coors_buffer).flip();
        ((Buffer) vertex_coors_buffer).position(0);
        vertex_coors_buffer.put(vertex);
        ((Buffer) vertex_coors_buffer).flip();
    }

    // clip the texture with logical x, y(offsets), w, h(effective size) and src_w, src_h(buffer size)
    public static void clip(float[] m, int x, int y, int w, int h, int src_w, int src_h)
    {
        if (x < 0 || x >= src_w || x + w > src_w ||
            y < 0 || y >= src_h || y + h > src_h) return;
        // Equal x in the first two corners means the quad is turned a quarter turn, so the
        // horizontal span lies along the y components.
        if (m[0] == m[2]) {
            float left = m[1] + (m[3] - m[1]) * x / src_w;
            float top = m[0] + (m[4] - m[0]) * y / src_h;
            float right = left + (m[3] - m[1]) * w / src_w;
            float bottom = top + (m[4] - m[0]) * h / src_h;
            m[0] = top;
            m[1] = left;
            m[2] = top;
            m[3] = right;
            m[4] = bottom;
            m[5] = left;
            m[6] = bottom;
            m[7] = right;
        } else {
            float left = m[0] + (m[2] - m[0]) * x / src_w;
            float top = m[1] + (m[5] - m[1]) * y / src_h;
            float right = left + (m[2] - m[0]) * w / src_w;
            float bottom = top + (m[5] - m[1]) * h / src_h;
            m[0] = left;
            m[1] = top;
            m[2] = right;
            m[3] = top;
            m[4] = left;
            m[5] = bottom;
            m[6] = right;
            m[7] = bottom;
        }
    }

    /**
     * Shrinks a full-window vertex quad to the rectangle x,y,w,h of a win_w by win_h window, with
     * y counted from the lower NDC edge. Example: VERTEX_COORS, window 1000x500, rect
     * 100,50,400,200 gives off_x=off_y=0.2 and spans of 0.8, so x runs -0.8..0 and y -0.8..0.
     */
    public static void location(float[] coor, int x, int y, int w, int h, int win_w, int win_h)
    {
        // Any non-positive size collapses all four corners to (1,1), so the quad covers no area.
        if (win_w <= 0 || win_h <= 0 || w <= 0 || h <= 0) {
            for (int i = 0; i != 8; ++i) coor[i] = 1f;
            return;
        }

        // True for the framebuffer quad, whose first corner has the larger y; the offset then
        // moves corners 5 and 7 instead of 1 and 3.
        boolean bottom_top = (coor[5] < coor[1]);
        float d_x = Math.abs(coor[2] - coor[0]);
        float d_y = Math.abs(coor[5] - coor[1]);
        float off_x = x * d_x / win_w;
        float off_y = y * d_y / win_h;
        // Zero or negative offsets are skipped, so a negative x or y acts like 0.
        if (off_x > 0.00001f) {
            coor[0] += off_x;
            coor[4] += off_x;
        }
        if (off_y > 0.00001f) {
            if (bottom_top) {
                coor[5] += off_y;
                coor[7] += off_y;
            } else {
                coor[1] += off_y;
                coor[3] += off_y;
            }
        }
        d_x = d_x * w / win_w;
        d_y = d_y * h / win_h;
        coor[6] = coor[2] = coor[0] + d_x;
        if (bottom_top) {
            coor[3] = coor[1] = coor[5] + d_y;
        } else {
            coor[5] = coor[7] = coor[1] + d_y;
        }
    }

    /**
     * Insets the quad so video of video_w by video_h keeps its aspect inside the window, using
     * integer arithmetic. Example: 1920x1080 video in a 1000x1000 window gives 1000*1080/1920=562,
     * not above 1000, so y=(1000-562)/2=219. On VERTEX_COORS, d=2*219/1000=0.438, moving the edges
     * to -0.562 and 0.562.
     */
    public static void center(float[] coor, int video_w, int video_h, int win_w, int win_h)
    {
        // Sizes below 2 leave coor unchanged.
        if (video_w < 2 || video_h < 2 || win_w < 2 || win_h < 2) return;
        int x = 0;
        int y = 0;
        if ((win_w * video_h / video_w) > win_h) {
            x = (win_w - video_w * win_h / video_h) / 2;
        } else {
            y = (win_h - win_w * video_h / video_w) / 2;
        }
        if (x > 0) {
            float d = (coor[2] - coor[0]) * x / win_w;
            if ( d > 0.00001f ) {
                coor[0] += d; coor[2] -= d;
                coor[4] += d; coor[6] -= d;
            }
        }
        if (y > 0) {
            float d = (coor[5] - coor[3]) * y / win_h;
            // A negative span means corner 1 lies above corner 5, so the insets are applied in the
            // opposite direction.
            boolean b_t = (d < 0);
            d = Math.abs(d);
            if (d > 0.00001f) {
                if (b_t) {
                    coor[1] -= d; coor[3] -= d;
                    coor[5] += d; coor[7] += d;
                } else {
                    coor[1] += d; coor[3] += d;
                    coor[5] -= d; coor[7] -= d;
                }
            }
        }
    }

    /**
     * Swaps the left and right corner of each row, a horizontal flip. src and dst must be
     * different arrays, since dst[0] is written before src[0] is read.
     */
    public static void mirror(final float[] src, float[] dst)
    {
        dst[0] = src[2]; dst[1] = src[3];
        dst[2] = src[0]; dst[3] = src[1];
        dst[4] = src[6]; dst[5] = src[7];
        dst[6] = src[4]; dst[7] = src[5];
    }

    /**
     * Reorders corners in quarter turns and returns the turn count. Negative and non-multiple
     * angles are normalised first: -90 gives 270/90=3, 450 gives 5&3=1, and 100 truncates to 1.
     * src and dst must not be the same array.
     */
    static int rotate(final float[] src, float[] dst, int degree)
    {
        switch (((degree % 360 + 360) / 90) & 0x3)
        {
            case 0:
                dst[0] = src[0]; dst[1] = src[1];
                dst[2] = src[2]; dst[3] = src[3];
                dst[4] = src[4]; dst[5] = src[5];
                dst[6] = src[6]; dst[7] = src[7];
                return 0;

            case 1:
                dst[0] = src[2]; dst[1] = src[3];
                dst[2] = src[6]; dst[3] = src[7];
                dst[4] = src[0]; dst[5] = src[1];
                dst[6] = src[4]; dst[7] = src[5];
                return 1;

            case 2:
                dst[0] = src[6]; dst[1] = src[7];
                dst[2] = src[4]; dst[3] = src[5];
                dst[4] = src[2]; dst[5] = src[3];
                dst[6] = src[0]; dst[7] = src[1];
                return 2;

            case 3:
                dst[0] = src[4]; dst[1] = src[5];
                dst[2] = src[0]; dst[3] = src[1];
                dst[4] = src[6]; dst[5] = src[7];
                dst[6] = src[2]; dst[7] = src[3];
                return 3;
        }
        return 0;
    }

    // ------------------------------------------------------------------------

    public enum TEX_TYPE { TEX_TYPE_NULL, TEX_TYPE_2D, TEX_TYPE_EXT }

    /**
     * On success, replaces any GL already stored for this thread. On failure only the code is
     * logged, and current() does not return this object.
     */
    GL(GL share)
    {
        int r = init(share);
        if (r == 0) {
            TLS.set(this);
        } else {
            Log.e(TAG, "GL.init() error: " + r);
        }
    }

    /**
     * Returns 0 on success or a negative code for the failing step. With share, the new context
     * reuses its config and joins its share group, so GL objects can be used by both contexts.
     * Once the context exists, the pbuffer is made current on the calling thread and every later
     * object is created in that context.
     */
    private int init(GL share)
    {
        m_display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (m_display == EGL14.EGL_NO_DISPLAY) return -1;
        int[] v = {0, 0};
        // eglInitialize writes the major version into v[0] and the minor into v[1].
        if (!EGL14.eglInitialize(m_display, v, 0, v, 1)) return -2;

        EGLContext ctx = EGL14.EGL_NO_CONTEXT;
        if (share == null) {
            m_config = getConfig(3);
        } else {
            m_config = share.m_config;
            ctx = share.m_context;
        }
        if (m_config == null) return -3;

        int[] attr = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 3,
                EGL14.EGL_NONE
        };
        m_context = EGL14.eglCreateContext(m_display, m_config, ctx, attr, 0);
        // Failure is detected through eglGetError rather than by comparing the returned handle.
        if (EGL14.eglGetError() != EGL14.EGL_SUCCESS) return -4;
        m_offscreen = createOffscreenSurface(64, 64);
        makeCurrent(m_offscreen, m_offscreen);
        m_fb = createFrameBuffer();
        m_2d = new GL_2D(TEX_TYPE.TEX_TYPE_2D);
        m_2d_ext = new GL_2D(TEX_TYPE.TEX_TYPE_EXT);
        m_blur_2d = new GL_Blur(TEX_TYPE.TEX_TYPE_2D);
        m_blur_ext = new GL_Blur(TEX_TYPE.TEX_TYPE_EXT);
        return 0;
    }

    /**
     * Asks for RGBA8888, ES2 rendering (plus ES3 when version is 3 or more) and the recordable
     * attribute, which lets surfaces feed a video encoder. Only the first matching config is kept.
     */
    private EGLConfig getConfig(int version)
    {
        int renderableType = EGL14.EGL_OPENGL_ES2_BIT;
        if (version >= 3) renderableType = EGLExt.EGL_OPENGL_ES3_BIT_KHR | EGL14.EGL_OPENGL_ES2_BIT;

        int[] attrs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, renderableType,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = {0};
        if (!EGL14.eglChooseConfig(m_display, attrs, 0, configs, 0, configs.length, numConfigs, 0)) {
            Log.e(TAG, "unable to find RGB8888 / " + version + " EGLConfig");
            return null;
        } else {
            return configs[0];
        }
    }

    // EGL_RECORDABLE_ANDROID attribute
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay m_display = EGL14.EGL_NO_DISPLAY;
    private EGLConfig m_config;
    private EGLContext m_context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface m_offscreen = EGL14.EGL_NO_SURFACE;
    /**
     * Holds a placeholder until init generates a real framebuffer name.
     */
    private int m_fb = EGL14.EGL_NONE;
    /**
     * Non-null only between bindFramebuffer and unbindFramebuffer.
     */
    private GL_Texture m_fb_tex;

    private GL_2D m_2d;
    private GL_2D m_2d_ext;
    private GL_Blur m_blur_2d;
    private GL_Blur m_blur_ext;

    private static final ThreadLocal<GL> TLS = new ThreadLocal<>();
    public static final String TAG = "debug";

    /**
     * Corners run bottom-left, bottom-right, top-left, top-right in NDC, the order of a triangle
     * strip.
     */
    static final float[] VERTEX_COORS = {
            -1f, -1f,
             1f, -1f,
            -1f,  1f,
             1f,  1f};

    /**
     * Same corners with the rows swapped, used while drawing into a framebuffer texture.
     */
    static final float[] VERTEX_COORS_FB = {
            -1f,  1f,
             1f,  1f,
            -1f, -1f,
             1f, -1f};

    /**
     * Paired index by index with VERTEX_COORS, so the bottom-left vertex samples texture (0,1).
     */
    static final float[] TEXTURE_COORS = {
            0, 1f,
            1f, 1f,
            0, 0,
            1f, 0};

    /**
     * Sized for one quad and refilled by fillCoorsBuffers before each use.
     */
    final FloatBuffer vertex_coors_buffer = createFloatBuffer(8);
    final FloatBuffer tex_coors_buffer = createFloatBuffer(8);
}
