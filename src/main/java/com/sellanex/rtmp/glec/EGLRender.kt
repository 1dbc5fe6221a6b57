/*
 * Sets up an EGL context, a window surface over the given Surface and an external OES texture
 * whose SurfaceTexture backs getDecodeSurface. On each intervalControl call it checks whether a
 * full interval has passed. If so, draw latches the newest frame, renders it as a full-screen quad
 * through the SurfaceTexture's transform, stamps it with System.nanoTime and swaps. The supplied
 * block runs on every call made before release. intervalControl and release share the object's
 * monitor, and the released flag turns both into no-ops afterwards.
 */
package com.sellanex.rtmp.glec

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.view.Surface
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Draws the frames arriving on getDecodeSurface (a SurfaceTexture) into the encoder's input surface
 * at most fps times a second. The context is current only while drawing, so release may run on
 * any thread.
 */
class EGLRender(surface: Surface, private val width: Int, private val height: Int, fps: Int) {
    private val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
    private val context: EGLContext?
    private val eglSurface: EGLSurface?
    private val texId: Int
    private val program: Int
    private val surfaceTexture: SurfaceTexture
    private val decodeSurface: Surface
    /**
     * fps 30 gives 33_333_333 ns; an fps of 0 or below counts as 1, so one frame a second.
     */
    private val intervalNs = 1_000_000_000L / fps.coerceAtLeast(1)
    private var lastNs = 0L
    private var released = false
    private val matrix = FloatArray(16)
    /**
     * Four interleaved vertices of x, y, s, t (16 floats, 64 bytes) in triangle-strip order; draw
     * reads them with a 16-byte stride.
     */
    private val quad = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asFloatBuffer()
        .put(floatArrayOf(-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f))

    init {
        val v = IntArray(2)
        EGL14.eglInitialize(display, v, 0, v, 1)
        val configs = arrayOfNulls<EGLConfig>(1)
        // The recordable config lets this window surface feed a MediaCodec input Surface.
        EGL14.eglChooseConfig(display, intArrayOf(EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE), 0, configs, 0, 1, v, 0)
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
            intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, intArrayOf(EGL14.EGL_NONE), 0)
        current(true)
        val t = IntArray(1)
        GLES20.glGenTextures(1, t, 0)
        texId = t[0]
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER,
            "attribute vec4 p;attribute vec4 t;uniform mat4 m;varying vec2 v;void main(){gl_Position=p;v=(m*t).xy;}"))
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER,
            "#extension GL_OES_EGL_image_external : require\nprecision mediump float;varying vec2 v;" +
                "uniform samplerExternalOES s;void main(){gl_FragColor=texture2D(s,v);}"))
        // Locations must be bound before linking to take effect; 0 and 1 match the attribute
        // indices that draw enables.
        GLES20.glBindAttribLocation(program, 0, "p")
        GLES20.glBindAttribLocation(program, 1, "t")
        GLES20.glLinkProgram(program)
        // Created while the context is current, so the SurfaceTexture attaches to it and
        // updateTexImage must run with it current, as draw does.
        surfaceTexture = SurfaceTexture(texId)
        // Producers that don't choose their own size get width x height buffers.
        surfaceTexture.setDefaultBufferSize(width, height)
        decodeSurface = Surface(surfaceTexture)
        current(false)
    }

    fun getDecodeSurface(): Surface = decodeSurface

    /** Draws a frame when the frame interval has passed, then runs block (the encoder drain). */
    @Synchronized
    fun intervalControl(block: () -> Unit) {
        if (released) return
        val now = System.nanoTime()
        // lastNs starts at 0, so the first call normally draws; later calls within intervalNs only
        // run block.
        if (now - lastNs >= intervalNs) {
            lastNs = now
            draw(now)
        }
        block()
    }

    private fun draw(now: Long) {
        current(true)
        // Latches the newest queued frame; when none is new, the previous frame is drawn again.
        surfaceTexture.updateTexImage()
        surfaceTexture.getTransformMatrix(matrix)
        GLES20.glViewport(0, 0, width, height)
        GLES20.glUseProgram(program)
        for (a in 0..1) {
            // Float offset 0 feeds position p (attribute 0) and offset 2 feeds texture coordinate
            // t (attribute 1).
            quad.position(a * 2)
            GLES20.glVertexAttribPointer(a, 2, GLES20.GL_FLOAT, false, 16, quad)
            GLES20.glEnableVertexAttribArray(a)
        }
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "m"), 1, false, matrix, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // Sets the frame's presentation time to now, in nanoseconds, before the swap passes it to
        // the encoder.
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, now)
        EGL14.eglSwapBuffers(display, eglSurface)
        current(false)
    }

    @Synchronized
    fun release() {
        if (released) return
        released = true
        // GL objects are deleted while the context is current, and it is unbound before the EGL
        // surface and context are destroyed; the Surface given to the constructor is not released
        // here.
        current(true)
        decodeSurface.release()
        surfaceTexture.release()
        GLES20.glDeleteTextures(1, intArrayOf(texId), 0)
        GLES20.glDeleteProgram(program)
        current(false)
        EGL14.eglDestroySurface(display, eglSurface)
        EGL14.eglDestroyContext(display, context)
    }

    private fun current(on: Boolean) {
        if (on) EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)
        else EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
    }

    private fun shader(type: Int, src: String) = GLES20.glCreateShader(type).also {
        GLES20.glShaderSource(it, src)
        GLES20.glCompileShader(it)
    }
}
