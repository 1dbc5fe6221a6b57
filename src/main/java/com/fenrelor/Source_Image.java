package com.fenrelor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

/**
 * Source: still image. The texture is made and freed on the SDK looper thread.
 */
class Source_Image implements LiveSdk.COM, Handler.Callback {
    private final Player m_parent;
    private final Handler m_handler;
    private Bitmap m_bitmap;
    private GL_Bitmap m_tex;

    final int MSG_CREATE = 1;
    final int MSG_DESTROY = 2;

    Source_Image(Player parent, Bitmap bitmap) {
        m_parent = parent;
        m_bitmap = bitmap;
        m_handler = new Handler(LiveSdk.instance.get_looper().get(), this);
        m_handler.sendEmptyMessage(MSG_CREATE);
        Player.STAT stat = parent.getStat();
        stat.width = bitmap.getWidth();
        stat.height = bitmap.getHeight();
        stat.stream_name = "image";
    }

    //! null when the file cannot be decoded.
    static Source_Image create(Player parent, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new Source_Image(parent, bitmap);
    }

    @Override
    public void release() {
        m_handler.sendEmptyMessage(MSG_DESTROY);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_CREATE && m_bitmap != null) {
            m_tex = new GL_Bitmap(m_bitmap);
            m_bitmap = null;
            m_parent.on_update(m_tex);
        } else if (msg.what == MSG_DESTROY) {
            // A destroy that comes before the create leaves nothing to make.
            m_bitmap = null;
            if (m_tex != null) {
                m_tex.release();
                m_tex = null;
                m_parent.on_update(null);
            }
        }
        return true;
    }
}
