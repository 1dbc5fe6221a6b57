package com.fenrelor;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.view.Surface;

import java.util.Collections;

/**
 * Camera opened through the camera2 API (used for the F8 USB inputs), previewing into a
 * GL_SurfaceTex. Callbacks run on the SDK looper thread.
 */
class Camera3 {
    private final GL_SurfaceTex m_tex;
    private final Handler m_handler = new Handler(LiveSdk.instance.get_looper().get());
    private Surface m_surface;
    private CameraDevice m_device;
    private CameraCaptureSession m_session;

    Camera3(GL_SurfaceTex tex) {
        m_tex = tex;
    }

    //! opens camera id "index" at w x h; false if it can't be asked for.
    boolean start(int index, int w, int h) {
        release();
        CameraManager cm = (CameraManager) LiveSdk.instance.get_context().getSystemService(Context.CAMERA_SERVICE);
        m_tex.surface().setDefaultBufferSize(w, h);
        m_tex.setup(w, h, null);
        final Surface surface = new Surface(m_tex.surface());
        m_surface = surface;
        try {
            cm.openCamera(String.valueOf(index), new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice device) {
                    // Released or restarted meanwhile: this device is not wanted any more.
                    if (m_surface != surface) {
                        device.close();
                        return;
                    }
                    m_device = device;
                    preview(device, surface);
                }

                @Override
                public void onDisconnected(CameraDevice device) {
                    device.close();
                }

                @Override
                public void onError(CameraDevice device, int error) {
                    device.close();
                }
            }, m_handler);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            release();
            return false;
        }
    }

    private void preview(CameraDevice device, Surface surface) {
        try {
            device.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    if (m_device != device) {
                        session.close();
                        return;
                    }
                    m_session = session;
                    try {
                        CaptureRequest.Builder b = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        b.addTarget(surface);
                        session.setRepeatingRequest(b.build(), null, m_handler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    session.close();
                }
            }, m_handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void release() {
        if (m_session != null) {
            m_session.close();
            m_session = null;
        }
        if (m_device != null) {
            m_device.close();
            m_device = null;
        }
        if (m_surface != null) {
            m_surface.release();
            m_surface = null;
        }
    }
}
