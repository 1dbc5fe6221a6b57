/*
 * Base for objects that draw repeatedly on the shared GL looper thread. Messages run in the order
 * they were posted, so onCreate, the onDraw loop and onDestroy all run on that thread and in that
 * order, even when release is called soon after construction.
 */
package com.fenrelor;

import android.os.Handler;
import android.os.Message;

public abstract class GL_Renderer implements LiveSdk.COM {

    public volatile int Fps = 30;

    private final int MSG_CREATE = 1;
    private final int MSG_DRAW = MSG_CREATE + 1;
    private final int MSG_DESTROY = MSG_DRAW + 1;

    private final Handler m_handler;

    public GL_Renderer() {
        final GL_Looper looper = LiveSdk.instance.get_looper();
        m_handler = new Handler(looper.get()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_CREATE:
                        LiveSdk.instance.add(GL_Renderer.this);
                        m_gl = GL.current();
                        onCreate(m_gl);
                        sendEmptyMessage(MSG_DRAW);
                        break;
                    case MSG_DRAW:
                        final long now = LiveSdk.clock_ms();
                        onDraw(m_gl, now);
                        // The frame interval in ms comes from Fps, with Fps below 1 treated as 1
                        // and the result raised to at least 7. Example: Fps 30 gives 33 ms, and
                        // Fps 200 gives 5, which is raised to 7.
                        int wait = 1000 / Math.max(Fps, 1);
                        if (wait < 7) {
                            wait = 7;
                        }
                        long delay = now + wait - LiveSdk.clock_ms(); // 扣除本帧绘制耗时
                        // The delay is kept between 1 ms and one full interval. With a 33 ms
                        // interval and a 10 ms draw it is 23 ms; a draw longer than the interval
                        // still waits 1 ms.
                        if (delay > wait) {
                            delay = wait;
                        } else if (delay < 1) {
                            delay = 1;
                        }
                        m_handler.sendEmptyMessageDelayed(MSG_DRAW, delay);
                        break;
                    case MSG_DESTROY:
                        // m_gl is null before creation and after an earlier destroy, so repeated
                        // release calls do nothing further. Removing pending draws here stops the
                        // loop.
                        if (m_gl != null) {
                            m_handler.removeMessages(MSG_DRAW);
                            LiveSdk.instance.remove(GL_Renderer.this);
                            onDestroy(m_gl);
                            m_gl = null;
                        }
                        break;
                }
            }
        };
        m_handler.sendEmptyMessage(MSG_CREATE);
    }

    public Handler get_handler() {
        return m_handler;
    }

    @Override
    public void release() {
        try {
            m_handler.sendEmptyMessage(MSG_DESTROY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void onCreate(GL gl);

    protected abstract void onDestroy(GL gl);

    protected abstract void onDraw(GL gl, long time);

    private GL m_gl;
}
