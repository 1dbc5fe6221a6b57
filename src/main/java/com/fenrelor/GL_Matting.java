/*
 * A 2D texture that receives the output of the matting shader, with volatile settings that other
 * threads may change between frames. update picks a shader by the source texture's type and passes
 * it the source, this target, the region points and the current settings. The two shaders are
 * static, created lazily on first use and shared by every instance until cleanup releases them.
 */
package com.fenrelor;

import android.graphics.Point;

public class GL_Matting extends GL_Texture {

    /**
     * These are the values used for bg_mode.
     */
    public static final int COLOR_TYPE_NONE = 0;
    public static final int COLOR_TYPE_GREEN = 1;
    public static final int COLOR_TYPE_BLUE = 2;
    public static final int COLOR_TYPE_AUTO = 3;

    /** 背景颜色类型 */
    public volatile int bg_mode = COLOR_TYPE_AUTO;
    /** 移除背景 */
    public volatile boolean bg_remove = true;
    /** 锁定背景 */
    public volatile boolean bg_lock = false;

    public GL_Matting() {
        super(GL.TEX_TYPE.TEX_TYPE_2D);
    }

    GL_MattingShader get_shader(GL.TEX_TYPE type) {
        if (type == GL.TEX_TYPE.TEX_TYPE_2D) {
            if (shader_2d == null) {
                shader_2d = new GL_MattingShader(type);
            }
            return shader_2d;
        } else {
            if (shader_ext == null) {
                shader_ext = new GL_MattingShader(type);
            }
            return shader_ext;
        }
    }

    public void update(GL gl, GL_Texture tex, int type, Point[] bg_box) {
        get_shader(tex.type()).run(gl, tex, this, type, bg_box, bg_lock, bg_remove, bg_mode);
    }

    static void cleanup() {
        if (shader_2d != null) {
            shader_2d.release();
            shader_2d = null;
        }
        if (shader_ext != null) {
            shader_ext.release();
            shader_ext = null;
        }
    }

    /** 2D纹理 */
    static GL_MattingShader shader_2d;
    /** EXT纹理 */
    static GL_MattingShader shader_ext;

}
