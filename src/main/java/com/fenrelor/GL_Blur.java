/*
 * Builds and runs a one-pass blur program that draws a quad from a texture by averaging nine
 * samples along its diagonal. The constructor picks a fragment header for either a plain 2D
 * texture or an external OES texture, prepends it to the shared blur body, compiles it with
 * VERTEX_SHADER and caches the attribute and uniform locations. draw binds the program, the
 * texture and the coordinate buffers, then sets the sample spacing from the texture size and the
 * blur level. release deletes the program.
 */
package com.fenrelor;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

class GL_Blur {

    private int mShader;
    private int mPositionLoc;
    private int mTexCoorsLoc;
    private int mStepLoc;

    GL_Blur(GL.TEX_TYPE type) {
        // A negative result from GL.compile counts as failure, so construction throws instead of
        // returning an object with no program.
        mShader = GL.compile(VERTEX_SHADER, ((type == GL.TEX_TYPE.TEX_TYPE_2D) ? HEADER_2D : HEADER_EXT) + BLUR_SHADER);
        if (mShader < 0) {
            throw new RuntimeException("GL.compile() error: " + mShader);
        }
        mPositionLoc = GL.getAttrLoc(mShader, "aPosition");
        mTexCoorsLoc = GL.getAttrLoc(mShader, "aTexCoors");
        mStepLoc = GL.getUniformLoc(mShader, "step");
    }

    void release() {
        GLES20.glDeleteProgram(mShader);
        mShader = -1;
    }

    /**
     * position and texCoors each need at least four x,y pairs, because the quad is drawn as a
     * four-vertex triangle strip.
     */
    void draw(GL_Texture tex, FloatBuffer position, FloatBuffer texCoors, int level) {
        GLES20.glUseProgram(mShader);
        // sTexture is never assigned, so it keeps its GL default of texture unit 0, which is why
        // unit 0 is the one activated here.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(tex.target(), tex.handle());
        GLES20.glEnableVertexAttribArray(mPositionLoc);
        GLES20.glEnableVertexAttribArray(mTexCoorsLoc);
        GLES20.glVertexAttribPointer(mPositionLoc, 2, GLES20.GL_FLOAT, false, 0, position);
        GLES20.glVertexAttribPointer(mTexCoorsLoc, 2, GLES20.GL_FLOAT, false, 0, texCoors);
        // The step is in texture-coordinate units, so one texel is 1/width across and 1/height
        // down.
        final float inv_w = 1.0f / tex.width();
        final float inv_h = 1.0f / tex.height();
        float x = inv_w;
        float y = inv_h;
        // Levels up to 2 keep a one-texel step, and higher levels add half a texel per level,
        // capped at 10. Example: a 640x480 texture at level 6 gives f = 3, so step = (3/640,
        // 3/480) and the outermost taps land 12 texels away diagonally.
        if (level > 1) {
            if (level > 10) {
                level = 10;
            }
            float f = 0.5f * level;
            x *= f;
            y *= f;
        }
        GLES20.glUniform2f(mStepLoc, x, y);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * The weights are 0.18 for the centre plus 0.05, 0.09, 0.12 and 0.15 mirrored on each side,
     * and they sum to 1.0, so overall brightness is kept; alpha comes from the centre sample only.
     */
    static final String BLUR_SHADER =
            "varying vec2 vTexCoors;\n" +
                    "varying vec2 vBlurCoors[8];\n" +
                    "void main() {\n" +
                    " vec4 color = texture2D(sTexture,vTexCoors);\n" +
                    " vec3 blur = color.rgb * 0.18;\n" +
                    " blur += texture2D(sTexture, vBlurCoors[0]).rgb * 0.05;\n" +
                    " blur += texture2D(sTexture, vBlurCoors[1]).rgb * 0.09;\n" +
                    " blur += texture2D(sTexture, vBlurCoors[2]).rgb * 0.12;\n" +
                    " blur += texture2D(sTexture, vBlurCoors[3]).rgb * 0.15;\n" +
                    " blur += texture2D(sTexture, vBlurCoors[4]).rgb * 0.15;\n" +
                    " blur += texture2D(sTexture, vBlurCoors[5]).rgb * 0.12;\n" +
                    " blur += texture2D(sTexture, vBlurCoors[6]).rgb * 0.09;\n" +
                    " blur += texture2D(sTexture, vBlurCoors[7]).rgb * 0.05;\n" +
                    " gl_FragColor = vec4(blur,color.a);\n" +
                    "}";

    static final String HEADER_2D =
            "precision mediump float;\n" +
                    "uniform sampler2D sTexture;\n";

    static final String HEADER_EXT =
            "#extension GL_OES_EGL_image_external:require\n" +
                    "precision mediump float;\n" +
                    "uniform samplerExternalOES sTexture;\n";

    /**
     * Offsets are computed per vertex and interpolated, so the fragment shader receives eight
     * ready-made coordinates. Every offset moves x and y by the same multiple of step, so the blur
     * runs along one diagonal only.
     */
    static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
                    "attribute vec2 aTexCoors;\n" +
                    "uniform vec2 step;\n" +
                    "varying vec2 vTexCoors;\n" +
                    "varying vec2 vBlurCoors[8];\n" +
                    "void main() {\n" +
                    " gl_Position = aPosition;\n" +
                    " vTexCoors = aTexCoors;\n" +
                    " vBlurCoors[0] = aTexCoors + vec2(-4.0,-4.0) * step;\n" +
                    " vBlurCoors[1] = aTexCoors + vec2(-3.0,-3.0) * step;\n" +
                    " vBlurCoors[2] = aTexCoors + vec2(-2.0,-2.0) * step;\n" +
                    " vBlurCoors[3] = aTexCoors + vec2(-1.0,-1.0) * step;\n" +
                    " vBlurCoors[4] = aTexCoors + vec2( 1.0, 1.0) * step;\n" +
                    " vBlurCoors[5] = aTexCoors + vec2( 2.0, 2.0) * step;\n" +
                    " vBlurCoors[6] = aTexCoors + vec2( 3.0, 3.0) * step;\n" +
                    " vBlurCoors[7] = aTexCoors + vec2( 4.0, 4.0) * step;\n" +
                    "}\n";
}
