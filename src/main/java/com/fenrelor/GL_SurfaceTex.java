/*
 * Pairs an external OES texture with a SurfaceTexture that streams frames into it. update latches
 * the newest frame and reports whether it is new; release frees the surface before the texture.
 */
package com.fenrelor;

import android.graphics.SurfaceTexture;

public class GL_SurfaceTex extends GL_Texture {

    private SurfaceTexture mSurface;

    GL_SurfaceTex() {
        super(GL.TEX_TYPE.TEX_TYPE_EXT);
        mSurface = new SurfaceTexture(handle());
    }

    @Override
    public void release() {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        super.release();
    }

    SurfaceTexture surface() {
        return mSurface;
    }

    boolean update() {
        try {
            mSurface.updateTexImage();
        } catch (Exception e) {
            return false;
        }
        final long time = mSurface.getTimestamp();
        // A failed update or an unchanged timestamp both count as no new frame, and only a changed
        // timestamp is stored and returns true.
        if (time == mTime) {
            return false;
        }
        mTime = time;
        return true;
    }

}
