/*
 * Holds a GL texture handle together with its size, timestamp and four corner texture coordinates,
 * and draws it plainly, blurred or alpha-blended through shaders fetched from GL. A texture either
 * owns its handle, which the type constructor creates and release deletes, or shares another
 * texture's handle through the copy constructor without owning it. getClipped and getRotated
 * return such non-owning views with adjusted coordinates and size.
 */
package com.fenrelor;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class GL_Texture {

    public int width() {
        return mWidth;
    }

    public int height() {
        return mHeight;
    }

    public long timestamp() {
        return mTime;
    }

    public int rotate(int angle, float[] v_buff) {
        angle = GL.rotate(mTexCoors, v_buff, angle);
        int w = mWidth;
        int h = mHeight;
        if ((angle & 1) == 1) {
            int tmp = h;
            h = w;
            w = tmp;
        }
        // Width goes in the high 16 bits and height in the low 16, swapped when GL.rotate returns
        // an odd value. For example, 1280x720 with an odd result packs 720 << 16 | 1280.
        return (w << 16) | h;
    }

    /**
     * Writes the eight coordinates from position 0 and then flips, so the buffer ends with limit 8
     * and needs a capacity of at least 8.
     */
    public void getCoors(FloatBuffer coors) {
        ((Buffer) coors).position(0);
        coors.put(mTexCoors);
        ((Buffer) coors).flip();
    }

    public void clip(int l, int t, int r, int b, float[] v_buff) {
        for (int i = 0; i != 8; ++i) { // 先拷贝原值
            v_buff[i] = mTexCoors[i];
        }
        GL.clip(v_buff, l, t, r, b, mWidth, mHeight);
    }

    /**
     * dst is reused only when it already shares this handle; otherwise a new non-owning copy is
     * made. Width and height are set to r and b as given.
     */
    public GL_Texture getClipped(int l, int t, int r, int b, GL_Texture dst) {
        if (dst == null || dst.mHandle != mHandle) {
            dst = new GL_Texture(this);  // 复制为非托管(不释放)
        }
        clip(l, t, r, b, dst.mTexCoors);
        dst.mWidth = r;
        dst.mHeight = b;
        dst.mTime = mTime;
        return dst;
    }

    public void render(GL gl, float[] v_coors, float[] t_coors) {
        // A released texture has handle 0 and draws nothing. Null arrays fall back to this
        // texture's coordinates and to GL.VERTEX_COORS_FB.
        if (mHandle == 0) {
            return;
        }
        if (t_coors == null) {
            t_coors = mTexCoors;
        }
        if (v_coors == null) {
            v_coors = GL.VERTEX_COORS_FB;
        }
        gl.fillCoorsBuffers(v_coors, t_coors);
        gl.get2D(mType).draw(mHandle, gl.vertex_coors_buffer, gl.tex_coors_buffer);
    }

    public void blur(GL gl, float[] v_coors, float[] t_coors, int level) {
        if (mHandle == 0) {
            return;
        }
        if (t_coors == null) {
            t_coors = mTexCoors;
        }
        if (v_coors == null) {
            v_coors = GL.VERTEX_COORS_FB;
        }
        gl.fillCoorsBuffers(v_coors, t_coors);
        // Levels below 1 draw through the plain 2D shader with no blur.
        if (level < 1) {
            gl.get2D(mType).draw(mHandle, gl.vertex_coors_buffer, gl.tex_coors_buffer);
        } else {
            gl.getBlur(mType).draw(this, gl.vertex_coors_buffer, gl.tex_coors_buffer, level);
        }
    }

    public void blend(GL gl, float[] v_coors, float[] t_coors) {
        // Blending is turned off afterwards, whatever state it was in before.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        render(gl, v_coors, t_coors);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public GL_Texture getRotated(int rotate) {
        GL_Texture rot = new GL_Texture(this);
        rotate = GL.rotate(mTexCoors, rot.mTexCoors, rotate);
        if ((rotate & 1) == 0) {
            rot.mWidth = mWidth;
            rot.mHeight = mHeight;
        } else {
            rot.mWidth = mHeight;
            rot.mHeight = mWidth;
        }
        rot.mTime = mTime;
        return rot;
    }

    public void release() {
        int tex;
        // Both handles are cleared under the lock, so only one caller takes the owned handle and
        // it is deleted at most once. A non-owning copy has mMyHandle 0 and deletes nothing.
        synchronized (this) {
            tex = mMyHandle;
            mMyHandle = 0;
            mHandle = 0;
        }
        if (tex != 0) {
            GL.deleteTex(tex);
        }
    }

    GL.TEX_TYPE type() {
        return mType;
    }

    int target() {
        return (mType == GL.TEX_TYPE.TEX_TYPE_EXT) ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
    }


    public int handle() {
        return mHandle;
    }

    void setup(int w, int h, float[] t_buff) {
        if (t_buff == null) {
            t_buff = GL.TEXTURE_COORS;
        }
        mWidth = w;
        mHeight = h;
        for (int i = 0; i != 8; ++i) {
            mTexCoors[i] = t_buff[i];
        }
    }

    void setSize(int w, int h) {
        mWidth = w;
        mHeight = h;
    }

    GL_Texture(GL.TEX_TYPE type) {
        mType = type;
        mHandle = mMyHandle = GL.newTex(type);
    }

    GL_Texture(GL_Texture src) {
        mType = src.type();
        mHandle = src.mHandle; // 复制为非托管(不释放)
        mMyHandle = 0;
    }

    private final GL.TEX_TYPE mType;

    /**
     * This is non-zero only when this object created the texture and must delete it; drawing uses
     * mHandle.
     */
    private volatile int mMyHandle;
    private volatile int mHandle;
    private int mWidth = 0;
    private int mHeight = 0;
    protected volatile long mTime = -1;
    /**
     * Holds four x,y pairs in quad-vertex order. setup and clip copy exactly eight values.
     */
    private float[] mTexCoors = {0, 1, 1, 1, 0, 0, 1, 0};
}
