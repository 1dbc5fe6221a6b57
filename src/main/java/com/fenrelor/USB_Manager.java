package com.fenrelor;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

/**
 * USB audio (UAC) and video (UVC) devices of the listed vendor/product ids (0 matches any), opened
 * through the native usb natives. DP only.
 */
class USB_Manager {
    public interface IEventListener {
        void onConnected(Camera camera);
        void onDisconnect(Camera camera);
    }

    private final UsbManager m_usb;
    private final List<LiveSdk.DEVICE_INFO> m_filter;
    private final ArrayList<UsbDeviceConnection> m_connections = new ArrayList<>();

    USB_Manager(Context context, List<LiveSdk.DEVICE_INFO> list) {
        m_usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        m_filter = list;
    }

    private ArrayList<UsbDevice> devices(int usb_class) {
        ArrayList<UsbDevice> r = new ArrayList<>();
        for (UsbDevice d : m_usb.getDeviceList().values()) {
            boolean has = false;
            for (int i = 0; i < d.getInterfaceCount(); ++i) has |= d.getInterface(i).getInterfaceClass() == usb_class;
            for (LiveSdk.DEVICE_INFO f : m_filter) {
                if (has && (f.vid == 0 || f.vid == d.getVendorId()) && (f.pid == 0 || f.pid == d.getProductId())) {
                    r.add(d);
                    break;
                }
            }
        }
        return r;
    }

    //! native device handle of the index-th device of usb_class, 0 if absent or not permitted.
    private long open(int usb_class, int index) {
        ArrayList<UsbDevice> list = devices(usb_class);
        if (index < 0 || index >= list.size() || !m_usb.hasPermission(list.get(index))) return 0;
        UsbDeviceConnection c = m_usb.openDevice(list.get(index));
        if (c == null) return 0;
        synchronized (m_connections) {
            m_connections.add(c);
        }
        return LiveSdk.native_usb_device(c.getFileDescriptor(), list.get(index).getDeviceName());
    }

    boolean get_avail() {
        return !devices(UsbConstants.USB_CLASS_VIDEO).isEmpty() || !devices(UsbConstants.USB_CLASS_AUDIO).isEmpty();
    }

    //! appends the USB microphones, in newUac's index order.
    void get_device_list(ArrayList<LiveSdk.DEVICE_INFO> list) {
        for (UsbDevice d : devices(UsbConstants.USB_CLASS_AUDIO)) {
            list.add(new LiveSdk.DEVICE_INFO(d.getProductName(), d.getVendorId(), d.getProductId()));
        }
    }

    UAC newUac(int index) {
        long dev = open(UsbConstants.USB_CLASS_AUDIO, index);
        long handle = dev == 0 ? 0 : LiveSdk.native_usb_audio(dev);
        LiveSdk.native_release(dev);
        return handle == 0 ? null : new UAC(handle);
    }

    //! def is the smaller side of the wanted size (e.g. 720).
    Camera newCamera(int def, GL_SurfaceTex tex, IEventListener listener) {
        long dev = open(UsbConstants.USB_CLASS_VIDEO, 0);
        if (dev == 0) return null;
        UsbDevice d = devices(UsbConstants.USB_CLASS_VIDEO).get(0);
        Camera c = new Camera(dev, d.getVendorId(), d.getProductId(), tex, listener);
        c.setDef(def);
        return c;
    }

    void release() {
        synchronized (m_connections) {
            for (UsbDeviceConnection c : m_connections) c.close();
            m_connections.clear();
        }
    }

    class UAC {
        private long m_handle;

        UAC(long handle) {
            m_handle = handle;
        }

        int read(java.nio.ByteBuffer buffer, int length) {
            return LiveSdk.native_usb_audio_read(m_handle, buffer, length);
        }

        void release() {
            LiveSdk.native_release(m_handle);
            m_handle = 0;
        }
    }

    /**
     * Polls the native camera once a second on the SDK looper and reports connects and
     * disconnects; the texture takes the size the camera reports.
     */
    class Camera implements LiveSdk.UVC_Config, Runnable {
        private final long m_device;
        private final int m_vid, m_pid;
        private final GL_SurfaceTex m_tex;
        private final Surface m_surface;
        private final IEventListener m_listener;
        private final Handler m_handler = new Handler(LiveSdk.instance.get_looper().get());
        private long m_handle;
        private int m_def = -1;
        private boolean m_connected;

        Camera(long device, int vid, int pid, GL_SurfaceTex tex, IEventListener listener) {
            m_device = device;
            m_vid = vid;
            m_pid = pid;
            m_tex = tex;
            m_surface = new Surface(tex.surface());
            m_listener = listener;
            m_handler.post(this);
        }

        void setDef(int def) {
            if (def == m_def) return;
            m_def = def;
            LiveSdk.native_release(m_handle);
            m_handle = LiveSdk.native_usb_camera(m_device, def, m_surface);
        }

        void release() {
            m_handler.removeCallbacks(this);
            LiveSdk.native_release(m_handle);
            m_handle = 0;
            LiveSdk.native_release(m_device);
            m_surface.release();
        }

        @Override
        public void run() {
            boolean connected = m_handle != 0 && LiveSdk.native_usb_connected(m_handle);
            if (connected != m_connected) {
                m_connected = connected;
                if (connected) {
                    int wh = LiveSdk.native_usb_resolution(m_handle);
                    m_tex.setup(wh >> 16, wh & 0xffff, null);
                    m_listener.onConnected(this);
                } else {
                    m_listener.onDisconnect(this);
                }
            }
            m_handler.postDelayed(this, 1000);
        }

        @Override
        public int get_vid() {
            return m_vid;
        }

        @Override
        public int get_pid() {
            return m_pid;
        }

        // selector: 0 avail, 1 min, 2 max, 3 default, 4 current (as Source_Camera.Configure)
        @Override
        public boolean is_avail(int unit) {
            return LiveSdk.native_uvc_get_param(m_handle, unit, 0) == 1;
        }

        @Override
        public int query_min(int unit) {
            return LiveSdk.native_uvc_get_param(m_handle, unit, 1);
        }

        @Override
        public int query_max(int unit) {
            return LiveSdk.native_uvc_get_param(m_handle, unit, 2);
        }

        @Override
        public int query_def(int unit) {
            return LiveSdk.native_uvc_get_param(m_handle, unit, 3);
        }

        @Override
        public int query_cur(int unit) {
            return LiveSdk.native_uvc_get_param(m_handle, unit, 4);
        }

        @Override
        public boolean update(int unit, int val) {
            return LiveSdk.native_uvc_set_param(m_handle, unit, val);
        }
    }
}
