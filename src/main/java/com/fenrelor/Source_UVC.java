/*
 * Feeds frames from a USB camera to the parent Player through a GL texture. The texture is created
 * on the shared looper thread, using the same post-and-wait handshake as the RTMP source, and the
 * USB manager opens a camera that renders into it. Camera connect and disconnect callbacks are
 * turned into looper messages that set _connected and the parent's state. The frame listener is
 * bound to the same handler, so frame callbacks and state messages run in order on one thread.
 * Frames reach the parent only while the camera is connected.
 */
package com.fenrelor;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Source: uvc camera
 */

class Source_UVC implements LiveSdk.COM, Handler.Callback, SurfaceTexture.OnFrameAvailableListener, USB_Manager.IEventListener {
    private final Player _parent;
    private GL_SurfaceTex _surfaceTex;
    private USB_Manager.Camera _camera;
    /**
     * Set by MSG_CONNECTED and cleared by MSG_DISCONNECT or release; it gates frame forwarding.
     */
    private boolean _connected = false;
    private final Handler _handler;

    final int MSG_CREATE = 1;
    final int MSG_DESTROY = MSG_CREATE + 1;
    final int MSG_CONNECTED = MSG_CREATE + 2;
    final int MSG_DISCONNECT = MSG_CREATE + 3;

    Source_UVC(Player parent, int width, int height) throws Exception {
        _parent = parent;
        Looper looper = LiveSdk.instance.get_looper().get();
        _handler = new Handler(looper, this);

        // Built directly when already on the looper thread, because waiting there would block the
        // handler that must run MSG_CREATE.
        if (looper.isCurrentThread()) {
            createSurface();
        } else {
            // create on the looper thread
            synchronized (this) {
                _handler.sendEmptyMessage(MSG_CREATE);
                wait(1000);
            }
            if (_surfaceTex == null) {
                throw new Exception("busy");
            }
        }

        // The smaller of the two dimensions is passed; for example, 1280 by 720 gives 720.
        _camera = LiveSdk.instance.get_usb_manager().newCamera(Math.min(width, height), _surfaceTex, this);
        if (_camera == null) {
            // Frees the texture on the looper thread before failing.
            _handler.sendEmptyMessage(MSG_DESTROY);
            throw new Exception("error");
        }
        // Passing _handler makes frame callbacks run on the looper thread, the same thread as
        // MSG_DESTROY.
        _surfaceTex.surface().setOnFrameAvailableListener(this, _handler);
    }

    void setDef(int def) {
        _camera.setDef(def);
    }

    @Override
    public void release() {
        _connected = false;
        // The camera is released right away, while the texture is freed later when MSG_DESTROY
        // runs on the looper thread.
        _camera.release();
        try {
            _handler.sendEmptyMessage(MSG_DESTROY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    LiveSdk.UVC_Config get_config() {
        return _camera;
    }

    // must run on the looper thread
    private void createSurface() {
        _surfaceTex = new GL_SurfaceTex();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_CREATE) {
            // create on the looper thread
            createSurface();
            synchronized (this) {
                notifyAll();
            }
        } else if (msg.what == MSG_DESTROY) {
            if (_surfaceTex != null) {
                _surfaceTex.release();
                _surfaceTex = null;
                _parent.on_update(null);
            }
        } else if (msg.what == MSG_CONNECTED) {
            _connected = true;
            _parent.setState(Player.STATE_PLAYING);
        } else if (msg.what == MSG_DISCONNECT) {
            _connected = false;
            // Clears the parent's texture so it stops showing the last frame, then marks the
            // source stopped.
            _parent.on_update(null);
            _parent.setState(Player.STATE_STOPPED);
        }
        return true;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (_surfaceTex == null) {
            return;
        }

        // The texture is updated for every frame, but the parent is notified only while connected.
        if (_surfaceTex.update() && _connected) {
            _parent.on_update(_surfaceTex);
        }
    }

    @Override
    public void onConnected(USB_Manager.Camera camera) {
        // Events for any camera other than the one opened here are ignored.
        if (camera == _camera) {
            _handler.sendEmptyMessage(MSG_CONNECTED);
        }
    }

    @Override
    public void onDisconnect(USB_Manager.Camera camera) {
        if (camera == _camera) {
            _handler.sendEmptyMessage(MSG_DISCONNECT);
        }
    }
}
