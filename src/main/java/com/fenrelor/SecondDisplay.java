/*
 * Shows a GL texture on a secondary display through a Presentation holding a SurfaceView. When the
 * surface changes, surfaceChanged makes a window surface from GL.current() and stores its size.
 * render makes that surface current, draws the texture letterboxed and swaps buffers. The surface
 * callbacks and render all lock this object, so a surface cannot be replaced or destroyed
 * mid-frame.
 */
package com.fenrelor;

import android.app.Presentation;
import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Bundle;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

/**
 * Presentation that shows a rendered GL texture on a secondary display.
 */
public class SecondDisplay extends Presentation
    implements SurfaceHolder.Callback
{
    /**
     * Both constructors set the overlay window type before the Presentation is shown.
     */
    public SecondDisplay( Context ctx, Display d ) {
        super(ctx, d);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
    }
    public SecondDisplay( Context ctx, Display d, int xml ) {
        super(ctx, d, xml);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
    }
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        SurfaceView view = new SurfaceView( getContext() );
        this.setContentView(view);
        // Keeps the SurfaceView on top of other media surfaces and stops the screen sleeping while
        // it is shown.
        view.setZOrderMediaOverlay(true);
        SurfaceHolder holder = view.getHolder();
        holder.addCallback(this);
        view.setKeepScreenOn(true);
    }

    @Override
    public void surfaceCreated( SurfaceHolder holder ) {
    }

    @Override
    public void surfaceChanged( SurfaceHolder holder, int format, int width, int height ) {
        // With no current GL the surface is left unset and render does nothing.
        GL gl = GL.current();
        if (gl == null) return;
        synchronized( this ) {
            // Any earlier surface is released first, so at most one exists per presentation.
            destroySurface();
            mSurface = gl.createWindowSurface( holder.getSurface() );
            if (mSurface == EGL14.EGL_NO_SURFACE) return;
            mWidth = gl.getSurfaceWidth( mSurface );
            mHeight = gl.getSurfaceHeight( mSurface );
        }
    }
    private void destroySurface() {
        if (mSurface != EGL14.EGL_NO_SURFACE) {
            GL.current().destroySurface(mSurface);
            mSurface = EGL14.EGL_NO_SURFACE;
        }
    }
    @Override
    public void surfaceDestroyed( SurfaceHolder holder ) {
        synchronized( this ) {
            destroySurface();
        }
    }
    private EGLSurface                      mSurface = EGL14.EGL_NO_SURFACE;
    private int                             mWidth, mHeight;
    {
        mWidth = mHeight = 0;
    }
    /**
     * Skips drawing until a surface of at least 2x2 exists.
     */
    public void render( GL gl, GL_Texture texture ) {
        if (gl == null || texture == null) return;
        int x = 0, y = 0, w, h;
        synchronized( this ) {
            if (mSurface==EGL14.EGL_NO_SURFACE) return;
            if (mWidth < 2 || mHeight < 2) return;
            // letterbox the texture into the surface keeping its aspect ratio
            w = mWidth * texture.height() / texture.width();
            if (w > mHeight) {
                h = mHeight;
                w = mHeight * texture.width() / texture.height();
                // Subtraction binds tighter than the shift, so this halves the spare width.
                x = mWidth - w >> 1;
            } else {
                h = w;
                w = mWidth;
                y = mHeight - h >> 1;
            }
            gl.makeCurrent(mSurface, mSurface);
            GLES20.glViewport(x, y, w, h);
            texture.render(gl, GL.TEXTURE_COORS,null);
            gl.swapBuffers(mSurface);
        }
    }
}
