package com.fenrelor;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Plain textured quad, one program per texture type (the header picks the sampler, as in GL_Blur).
 */
class GL_2D {

    private int mShader;
    private final int mTarget;
    private final int mPositionLoc;
    private final int mTexCoorsLoc;

    GL_2D(GL.TEX_TYPE type) {
        mShader = GL.compile(VERTEX_SHADER, ((type == GL.TEX_TYPE.TEX_TYPE_2D) ? GL_Blur.HEADER_2D : GL_Blur.HEADER_EXT) + FRAGMENT_SHADER);
        if (mShader < 0) {
            throw new RuntimeException("GL.compile() error: " + mShader);
        }
        mTarget = (type == GL.TEX_TYPE.TEX_TYPE_EXT) ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        mPositionLoc = GL.getAttrLoc(mShader, "aPosition");
        mTexCoorsLoc = GL.getAttrLoc(mShader, "aTexCoors");
    }

    void release() {
        GLES20.glDeleteProgram(mShader);
        mShader = -1;
    }

    /**
     * position and texCoors hold the 4-vertex strip as x/y pairs.
     */
    void draw(int tex, FloatBuffer position, FloatBuffer texCoors) {
        GLES20.glUseProgram(mShader);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mTarget, tex);
        GLES20.glEnableVertexAttribArray(mPositionLoc);
        GLES20.glEnableVertexAttribArray(mTexCoorsLoc);
        GLES20.glVertexAttribPointer(mPositionLoc, 2, GLES20.GL_FLOAT, false, 0, position);
        GLES20.glVertexAttribPointer(mTexCoorsLoc, 2, GLES20.GL_FLOAT, false, 0, texCoors);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    static final String FRAGMENT_SHADER =
            "varying vec2 vTexCoors;\n" +
                    "void main() {\n" +
                    " gl_FragColor = texture2D(sTexture, vTexCoors);\n" +
                    "}";

    static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
                    "attribute vec2 aTexCoors;\n" +
                    "varying vec2 vTexCoors;\n" +
                    "void main() {\n" +
                    " gl_Position = aPosition;\n" +
                    " vTexCoors = aTexCoors;\n" +
                    "}\n";
}
