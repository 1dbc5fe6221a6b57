/*
 * Wraps a 2D RGBA texture that holds either a Bitmap's pixels or empty storage of a given size,
 * and stamps mTime on each load.
 */
package com.fenrelor;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class GL_Bitmap extends GL_Texture
{
    public GL_Bitmap(Bitmap bmp)
    {
        super(GL.TEX_TYPE.TEX_TYPE_2D);
        load(bmp);
    }

    /**
     * Sizes below 10 are raised, so 4x200 becomes 10x200, with uninitialised contents.
     */
    public GL_Bitmap(int w, int h)
    {
        super(GL.TEX_TYPE.TEX_TYPE_2D);
        if (w < 10) w = 10;
        if (h < 10) h = 10;
        setup(w, h, null);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width(), height(),
                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
    }

    public void load(Bitmap b)
    {
        // A null bitmap gives empty 64x64 storage instead of an upload.
        if (b == null) {
            int w = 64;
            int h = 64;
            setup(w, h, null);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width(), height(),
                    0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle());
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, b, 0);
            setup(b.getWidth(), b.getHeight(), null);
        }
        mTime = LiveSdk.clock_ns();
    }

    /**
     * Rejects non-positive sizes. Storage is reallocated, discarding its pixels, only when the
     * size changes.
     */
    public boolean setup(int w, int h)
    {
        if (w < 1 || h < 1) return false;
        if (w == width() && h == height()) return true;
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle());
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h,
                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        setup(w, h, null);
        return true;
    }
}
