package com.fenrelor;

import android.graphics.Point;
import android.opengl.GLES20;

/**
 * Chroma key: draws the source texture into a GL_Matting, making the green (or blue) screen
 * transparent when the background is to be removed.
 */
class GL_MattingShader {

    private int mShader;
    private final int mPositionLoc;
    private final int mTexCoorsLoc;
    private final int mBlueLoc;
    private final int mRemoveLoc;
    private final float[] mVertex = new float[8];
    private final float[] mTexCoors = new float[8];

    GL_MattingShader(GL.TEX_TYPE type) {
        mShader = GL.compile(GL_2D.VERTEX_SHADER, ((type == GL.TEX_TYPE.TEX_TYPE_2D) ? GL_Blur.HEADER_2D : GL_Blur.HEADER_EXT) + KEY_SHADER);
        if (mShader < 0) {
            throw new RuntimeException("GL.compile() error: " + mShader);
        }
        mPositionLoc = GL.getAttrLoc(mShader, "aPosition");
        mTexCoorsLoc = GL.getAttrLoc(mShader, "aTexCoors");
        mBlueLoc = GL.getUniformLoc(mShader, "uBlue");
        mRemoveLoc = GL.getUniformLoc(mShader, "uRemove");
    }

    void release() {
        GLES20.glDeleteProgram(mShader);
        mShader = -1;
    }

    /**
     * Keys blue for COLOR_TYPE_BLUE and green otherwise; COLOR_TYPE_NONE or !remove copies as is.
     * type, bg_box and lock are not used by this shader.
     */
    void run(GL gl, GL_Texture tex, GL_Matting out, int type, Point[] bg_box, boolean lock, boolean remove, int mode) {
        int w = tex.width();
        int h = tex.height();
        if (w != out.width() || h != out.height()) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, out.handle());
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            out.setup(w, h, null);
        }
        GL_Texture fb = gl.getFramebufferTex();
        gl.bindFramebuffer(out);
        gl.getVertexCoors(mVertex);
        tex.rotate(0, mTexCoors);
        gl.fillCoorsBuffers(mVertex, mTexCoors);
        GLES20.glUseProgram(mShader);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(tex.target(), tex.handle());
        GLES20.glUniform1f(mBlueLoc, mode == GL_Matting.COLOR_TYPE_BLUE ? 1f : 0f);
        GLES20.glUniform1f(mRemoveLoc, (remove && mode != GL_Matting.COLOR_TYPE_NONE) ? 1f : 0f);
        GLES20.glEnableVertexAttribArray(mPositionLoc);
        GLES20.glEnableVertexAttribArray(mTexCoorsLoc);
        GLES20.glVertexAttribPointer(mPositionLoc, 2, GLES20.GL_FLOAT, false, 0, gl.vertex_coors_buffer);
        GLES20.glVertexAttribPointer(mTexCoorsLoc, 2, GLES20.GL_FLOAT, false, 0, gl.tex_coors_buffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        if (fb != null) gl.bindFramebuffer(fb);
        else gl.unbindFramebuffer();
        out.mTime = tex.timestamp();
    }

    static final String KEY_SHADER =
            "varying vec2 vTexCoors;\n" +
                    "uniform float uBlue;\n" +
                    "uniform float uRemove;\n" +
                    "void main() {\n" +
                    " vec4 c = texture2D(sTexture, vTexCoors);\n" +
                    " float k = mix(c.g - max(c.r, c.b), c.b - max(c.r, c.g), uBlue);\n" +
                    " gl_FragColor = vec4(c.rgb, c.a * (1.0 - uRemove * smoothstep(0.08, 0.25, k)));\n" +
                    "}";
}
