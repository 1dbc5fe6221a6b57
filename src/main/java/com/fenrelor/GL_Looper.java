/*
 * Runs a dedicated high-priority thread with an Android Looper that owns a GL context and loads
 * the camera native code chosen by the SDK version, so GL work can be posted to it through get().
 * The constructor starts the thread and waits for a readiness signal. release quits the loop,
 * after which the thread unloads the native code and frees the context.
 */
package com.fenrelor;

import android.os.Looper;

public class GL_Looper {

    private android.os.Looper _looper;
    private volatile boolean _running;
    private Thread _thread;

    public Looper get() {
        return _looper;
    }

    GL_Looper() {
        _thread = new Thread("GL_Looper") {
            public void run() {
                super.run();
                threadLoop();
            }
        };
        // Starting the thread while holding its monitor means notifyAll cannot run before wait
        // begins. After 999 ms the constructor returns anyway, and get() may then still be null.
        synchronized (_thread) {
            _thread.start();
            try {
                _thread.wait(999);
            } catch (Exception ignored) {
            }
        }
    }

    boolean is_running() {
        return _running;
    }

    void release() {
        // quitSafely lets messages that are already due finish before loop() returns and the
        // teardown runs.
        _looper.quitSafely();
        try {
            _thread.join(1500);
        } catch (Exception ignored) {
        }
        _thread = null;
        _looper = null;
    }

    private void threadLoop() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        android.os.Looper.prepare();
        _looper = android.os.Looper.myLooper();
        GL gl = new GL(null);
        final LiveSdk.VER ver = LiveSdk.instance.get_ver();
        if (ver == LiveSdk.VER.V8) {
            LiveSdk.native_v8_cam_load();
        } else if (ver == LiveSdk.VER.F8) {
            LiveSdk.native_f8_cam_load();
        }
        synchronized (_thread) {
            _running = true;
            _thread.notifyAll();
        }
        android.os.Looper.loop();
        if (ver == LiveSdk.VER.V8) {
            LiveSdk.native_v8_cam_unload();
        } else if (ver == LiveSdk.VER.F8) {
            LiveSdk.native_f8_cam_unload();
        }
        gl.release();
        _running = false;
    }

}
