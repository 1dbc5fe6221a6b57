/*
 * Wraps one GL framebuffer object so that drawing can be sent into a 2D texture. bind makes it
 * current and attaches the given texture as colour attachment 0, and release deletes the object.
 */
package com.fenrelor;

import android.opengl.GLES20;

public class GL_FrameBuffer {

    private int mHandle = -1;

    GL_FrameBuffer() {
        int[] buff = {-1};
        GLES20.glGenFramebuffers(1, buff, 0);
        if (GL.failed("glGenFramebuffers()")) {
            throw new RuntimeException("glGenFramebuffers() failed");
        }
        mHandle = buff[0];
    }

    public void bind(int texHandle) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mHandle);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texHandle, 0);
    }

    public void release() {
        int[] buff = new int[]{-1};
        // Only a positive handle is deleted and then reset to -1, so a second release does
        // nothing.
        if (mHandle > 0) {
            buff[0] = mHandle;
            GLES20.glDeleteFramebuffers(1, buff, 0);
            mHandle = -1;
        }
    }

}
