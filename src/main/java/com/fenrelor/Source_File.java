/*
 * Plays a media file through native video calls, drawing into a Surface that wraps a GL surface
 * texture built on the SDK looper thread. The constructor loads the file, applies the parent's
 * volume and builds the surface, posting MSG_CREATE and waiting up to 1 s when called from another
 * thread. It then hands the surface to the native player and starts a 500 ms timer that copies
 * volume changes from the parent. Each new image is sized from the native resolution and passed to
 * the parent. release() zeroes the player handle, posts MSG_DESTROY to free the surface on the
 * looper, then frees the native player.
 */
package com.fenrelor;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

class Source_File implements LiveSdk.COM, Handler.Callback, SurfaceTexture.OnFrameAvailableListener {
    /**
     * 0 means nothing is loaded or it was released; a timer tick that sees 0 stops rescheduling.
     */
    private long _player = 0;
    private Surface _surface;
    private GL_SurfaceTex _surfaceTex;
    private final Player _parent;
    /**
     * Last volume sent to the native player, compared with the parent's volume on every tick.
     */
    private int _volume = 100;

    final int MSG_CREATE = 1;
    final int MSG_DESTROY = 2;
    final int MSG_TIMER = 3;
    private final int TIMER_INTERVAL = 500;
    private Handler _handler;

    /**
     * Throws when the file cannot be loaded, the surface is not ready within 1 s ("busy"), or
     * native setup fails.
     */
    Source_File(Player parent, String url, boolean loop) throws Throwable {
        Looper looper = LiveSdk.instance.get_looper().get();
        _parent = parent;
        _handler = new Handler(looper, this);

        _player = LiveSdk.native_video_load(url);
        if (_player == 0) throw new Exception("can't load the file");

        _volume = parent.volume;
        LiveSdk.native_video_set_vol(_player, _volume);
        if (looper.isCurrentThread())
            createSurface();
        else synchronized (this) {
            _handler.sendEmptyMessage(MSG_CREATE);
            wait(1000);
            // The queued MSG_CREATE may still run; this MSG_DESTROY runs after it and frees what
            // it builds.
            if (_surface == null) {
                _handler.sendEmptyMessage(MSG_DESTROY);
                throw new Exception("busy");
            }
        }
        if (LiveSdk.native_video_setup(_player, _surface, loop) == false)
            throw new Exception("can't start the file");
        _handler.sendEmptyMessageDelayed(MSG_TIMER, TIMER_INTERVAL);
    }

    long duration() {
        return LiveSdk.native_video_duration(_player);
    }

    void seek(long msc) {
        LiveSdk.native_video_seek(_player, msc);
    }

    long position() {
        return LiveSdk.native_video_position(_player);
    }

    void set_state(int state) {
        LiveSdk.native_video_set_state(_player, state);
    }

    @Override
    public synchronized void release() {
        // The handle is captured and the field zeroed while holding the lock shared with the timer
        // tick, so any tick that runs afterwards stops.
        long player = _player;
        _player = 0;

        if (_handler != null) {
            try {
                // Destroy is posted only when a surface was built, since MSG_DESTROY frees the
                // Surface and its texture.
                if (_surface != null) _handler.sendEmptyMessage(MSG_DESTROY);
            } catch (Exception ex) {
            }
            _handler = null;
        }
        LiveSdk.native_release(player);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Falls back to release() when the object is collected without an explicit release.
        release();
    }

    private void createSurface() {
        _surfaceTex = new GL_SurfaceTex();
        _surface = new android.view.Surface(_surfaceTex.surface());
        _surfaceTex.surface().setOnFrameAvailableListener(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Locked against release() so a tick never uses a freed player or a cleared handler.
        if (msg.what == MSG_TIMER) synchronized (this) {
            if (_player == 0) return true;

            if (_volume != _parent.volume) {
                _volume = _parent.volume;
                LiveSdk.native_video_set_vol(_player, _volume);
            }
            // Reschedules only while the player is live, so zeroing _player ends the timer.
            _handler.sendEmptyMessageDelayed(MSG_TIMER, TIMER_INTERVAL);
        } else if (msg.what == MSG_CREATE) {
            createSurface();
            synchronized (this) {
                notifyAll();
            }
        } else if (msg.what == MSG_DESTROY) {
            if (_surface != null) {
                _surface.release();
                _surface = null;
            }
            if (_surfaceTex != null) {
                _surfaceTex.release();
                _surfaceTex = null;
                // The parent is told that no image is available any more.
                _parent.on_update(null);
            }
        }
        return true;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (_surfaceTex == null) return;
        if (!_surfaceTex.update()) return;

        // Packed as width << 16 | height; for example 0x02800168 gives 640×360. It is 0 until the
        // player knows the size, and such frames are not passed on.
        final int resolution = LiveSdk.native_video_resolution(_player);
        if (resolution == 0) return; //no resolution yet

        _surfaceTex.setSize(resolution >> 16, resolution & 0xffff);
        _parent.on_update(_surfaceTex);
    }
}
