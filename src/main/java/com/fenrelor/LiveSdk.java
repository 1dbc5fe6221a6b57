/*
 * Serves as the single Java entry point to the native "livesdk" library, holding the app context,
 * window manager, device variant and the shared helper objects that the rest of the package gets
 * through the instance. init stores the context and variant, creates the looper and sound objects,
 * and starts the extra services the variant needs: network monitoring and server scanning for
 * PHONE, a camera provider for V8 and F8, and the GB28181 network monitor for F8 and F9. Objects
 * implementing COM register through add and remove, and uninit releases them along with USB,
 * sound, looper, scanning and camera provider before dropping the context. Most of the class is
 * static native declarations grouped by feature, plus format constants and plain description
 * classes for audio, video and writer settings.
 */
package com.fenrelor;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A process-wide singleton: the constructor is private and the only instance is built in the
 * static initializer, so every caller shares one set of fields.
 */
public class LiveSdk {
    final public static LiveSdk instance;
    /**
     * Objects registered through add and released by uninit; every access is synchronized on the
     * list itself.
     */
    final private LinkedList<COM> m_objects = new LinkedList<>();
    private Context m_ctx;
    private CameraProvider m_camera_provider;

    //! native libraries
    static {
        // The library is loaded before the instance is constructed, so native methods can be bound
        // by the time any code reaches the instance.
        System.loadLibrary("livesdk");
        instance = new LiveSdk();
    }
    private WindowManager m_wm;
    private VER m_ver;
    private USB_Manager m_usb;
    private GL_Looper m_looper;
    private Sound m_sound;
    /**
     * Used by the network callback to pick a dotted IPv4 address out of a network's link
     * addresses.
     */
    private IPV4_Checker m_ipv4;
    private ConnectivityManager m_connectivity;
    /**
     * Kept with m_connectivity so end_network_monitor can unregister the same callback; both are
     * null while no monitor is running.
     */
    private ConnectivityManager.NetworkCallback m_network_callback;
    static class IPV4_Checker{
        Pattern m_pattern;
        IPV4_Checker(){
            m_pattern = Pattern.compile("^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$");
        }

        /**
         * matches() requires the whole string to fit the pattern, not just a prefix.
         */
        boolean check(String ip){
            Matcher matcher = m_pattern.matcher(ip);
            return matcher.matches();
        }
    };
    private LiveSdk(){
        m_ipv4 = new IPV4_Checker();
    }

    //! 获得音频对象
    public Sound get_sound(){
        return m_sound;
    }

    //! note: 获得版本
    public VER get_ver(){
        return m_ver;
    }

    //! 获得GL节点
    public GL_Looper get_looper(){
        return m_looper;
    }

    //! note: 加载usb设备, 仅DP版本有效
    public boolean load_usb(List<DEVICE_INFO> list){
        // Only the DP variant supports USB; the manager is created once, so later calls return
        // true without using the new list until unload_usb clears it.
        if (m_ver == VER.DP){
            if (m_usb == null){
                m_usb = new USB_Manager(m_ctx, list);
            }
            return true;
        }
        return false;
    }

    //! note: 卸载usb库
    public void unload_usb()
    {
        // Safe to call repeatedly; after the first call m_usb is null and the call does nothing.
        if (m_usb != null){
            m_usb.release();
            m_usb = null;
        }
    }

    /**
     * set uvc bandwidth.
     */
    public void set_uvc_bandwidth(int value)
    {
        native_uvc_set_bandwidth(value);
    }

    //! 判断是否有设备存在
    public boolean get_usb_avail(){
        // False both when USB was never loaded and when the manager reports no device.
        return  m_usb != null && m_usb.get_avail();
    }

    static public String get_ip_str(long ip){
        return String.format("%d.%d.%d.%d",
                ip & 0xff,
                (ip >> 8) & 0xff,
                (ip >> 16) & 0xff,
                (ip >> 24) & 0xff);
    }

    WindowManager get_wm(){
        return m_wm;
    }
    Context get_context(){
        return m_ctx;
    }
    public enum  VER{
        PHONE,
        F8,    //! note: support ms-30 camera and mic-array capture
        DP,
        V8,    //! note: support ms-30 camera only
        F9,    //!< note: rtp stream capture
    };

    CameraProvider get_camera_provider(){
        return m_camera_provider;
    }

    //! note: initialize
    public void init(Context context, VER ver){
        Log.e("debug", "LiveSdk Last Modify: 20231110");

        //! 0. set context
        m_ctx = context;
        // The variant chosen here also decides what uninit tears down, since uninit reads m_ver
        // without resetting it.
        m_ver = ver;

        //! 1. the default-wm
        m_wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        //! 3. initialize looper
        if (m_looper == null){
            // Looper and sound are created only when absent, so calling init again keeps the
            // existing ones while the context and window manager are replaced.
            m_looper = new GL_Looper();
        }

        //! 4. initialize sound
        if (m_sound == null){
            m_sound = new Sound(context);
        }
        native_test(10000);

        //! 5. server-list
        if (ver == VER.PHONE){
            // The monitor is registered before scanning starts so the native side can be told
            // about networks as the scan begins.
            start_network_monitor(m_ctx);
            native_start_server_scan();
        }

        //! 6. camera provider
        if (ver == VER.V8 || ver == VER.F8){
            // Unlike the looper and sound, the camera provider is created on every init for these
            // variants.
            m_camera_provider = new CameraProvider(context);
        }

        // F8 and F9 hand network monitoring to the GB28181 instance instead of the monitor in this
        // class.
        if (ver == VER.F8 || ver == VER.F9){
            GB28181.instance.start_network_monitor(context);
        }
    }

    /**
     * Drains the registry one object at a time until it is empty; the emptiness check is repeated
     * each pass, so objects added while others are being released are also drained.
     */
    private void clear_objects(){
        while (true){
            COM com = null;
            // The lock is held only to take the head off the list; release runs outside it so
            // other threads can add or remove while a release is in progress.
            synchronized (m_objects) {
                if (m_objects.isEmpty()) {
                    break;
                }
                com = m_objects.removeFirst();
            }
            com.release();
        }
    }

    //! get asset manager
    AssetManager get_asset_manager(){
        // Requires init to have set the context; after uninit the context is null.
        return m_ctx.getAssets();
    }

    //! release resources
    public void uninit(){
        //! 0. free USB
        if (m_usb != null){
            // USB is released first, before the registered objects and the looper and sound they
            // may depend on.
            m_usb.release(); m_usb = null;
        }

        //! 1. free all object`s
        clear_objects();
        native_test(10001);

        //! 2. free sound
        if (m_sound != null){
            m_sound.release();
            m_sound = null;
        }

        //! 4. free looper
        if (m_looper != null){
            m_looper.release();
            m_looper = null;
        }

        //! 5. free server-scan
        if (m_ver == VER.PHONE){
            // Uses the variant stored by the last init, matching the monitor and scan started
            // there for PHONE.
            end_network_monitor();
            native_end_server_scan();
        }

        //! 6. free camera provider
        if (m_camera_provider != null){
            m_camera_provider.release();
            m_camera_provider = null;
        }

        //! 10. 解除保存的context
        m_ctx = null;
    }

    USB_Manager get_usb_manager(){
        return m_usb;
    }

    //! return monotonic nano-seconds.
    static public long clock_ns(){
        return System.nanoTime();
    }

    //! return milli-seconds since boot.
    static public long clock_ms(){
        // Stops counting during deep sleep, unlike wall-clock time; clock_ns values are only
        // useful as differences between two readings.
        return SystemClock.uptimeMillis();
    }

    /**
     * WriterDesc uses these for its audio and video modes, with KEY_AV_HD as the default for both.
     */
    public enum KEY{KEY_NONE, KEY_AV_LD, KEY_AV_HD, KEY_CH_0, KEY_CH_1, KEY_CH_2, KEY_CH_3, KEY_CH_4, KEY_CH_5, KEY_CH_6, KEY_CH_7, KEY_CH_8, KEY_CH_9};

    /**
     * Lenient parse that never throws: null gives 0, signs may appear anywhere before the first
     * other character, and parsing stops at that character, so "12px" gives 12, "-7" gives -7 and
     * "abc" gives 0.
     */
    static public int parseInt(String a) {
        if (a == null)
            return 0;
        char[] ch = a.toCharArray();
        int len = ch.length, ret = 0, sign = 1;
        for (int i = 0; i < len; i++) {
            if (ch[i] == '-') {     // 有可能是负数
                // Each minus flips the sign, so "--5" yields 5; plus signs are skipped.
                sign = -sign;
            } else if (ch[i] == '+'){
            } else if (ch[i] >= '0' && ch[i] <= '9') {
                // Standard decimal accumulation: for "42", ret goes 4 then 4*10+2 = 42.
                ret = ret * 10 + ch[i] - '0';
            } else {
                // Any character other than a sign or digit ends parsing, keeping the digits read
                // so far.
                break;
            }
        }
        ret *= sign;
        return ret;
    }

    static String getFileExt(String pathname){
        // Cutting at the last slash keeps a dot in a directory name from being taken as the
        // extension: "/a.b/c" becomes "/c", which has no dot, so the result is "".
        int p0 = pathname.lastIndexOf('/');
        if (p0 > 0)
            pathname = pathname.substring(p0);
        int p1 = pathname.lastIndexOf('.');
        // The returned extension includes the dot, so "/x/clip.mp4" gives ".mp4".
        if (p1 < 0) return "";
        return pathname.substring(p1);
    }

    //! appending
    void add(COM com){
        synchronized (m_objects) {
            // Duplicates are ignored (by equals), so an object is released at most once per
            // registration by clear_objects.
            if (m_objects.contains(com)){
                return;
            }
            m_objects.add(com);
        }
    }

    //! remove object from queue
    void remove(COM com){
        synchronized (m_objects) {
            // Removing an object that was never added, or was already released by clear_objects,
            // leaves the list unchanged.
            m_objects.removeFirstOccurrence(com);
        }
    }

    //! common-methods
    static native String native_get_log();
    public static String get_log(){
        return native_get_log();
    }
    public static native int native_addRef(long handle);
    public static native int native_release(long handle);
    public static native int native_server_list(long[] out_list);
    public static native String native_get_server_name(long id);
    public static native int native_test(int flag);

    private void start_network_monitor(Context context){
        ConnectivityManager mgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A request with several transport types matches a network with any one of them, so Wi-Fi,
        // Ethernet and cellular networks all reach the callback.
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        ConnectivityManager.NetworkCallback network_callback = new ConnectivityManager.NetworkCallback(){
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // Picks the first address that is not wildcard, loopback or multicast and is
                // dotted IPv4; if none qualifies, as on an IPv6-only link, ip stays "" and is
                // still reported.
                LinkProperties prop = mgr.getLinkProperties(network);
                String ip = "";
                for (LinkAddress item : prop.getLinkAddresses()){
                    InetAddress addr = item.getAddress();
                    if (addr.isAnyLocalAddress() || addr.isLoopbackAddress() || addr.isMulticastAddress()){
                    } else if (m_ipv4.check(addr.getHostAddress())){
                        ip = addr.getHostAddress();
                        break;
                    }
                }
                // The legacy ConnectivityManager network type is passed as the adapter type.
                int adapter_type = mgr.getNetworkInfo(network).getType();
                // The network's string form, parsed as an int, serves as its id, so onLost can
                // report the same id for the same network.
                native_network_avail(Integer.parseInt(network.toString()), adapter_type, ip);
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                native_network_lost(Integer.parseInt(network.toString()));
            }
        };
        // Registration happens before the fields are set, and end_network_monitor checks
        // m_connectivity, so unregistering without a prior start does nothing.
        mgr.registerNetworkCallback(builder.build(), network_callback);
        m_network_callback = network_callback;
        m_connectivity = mgr;
    }
    private void end_network_monitor(){
        if(m_connectivity == null){
            return;
        }
        m_connectivity.unregisterNetworkCallback(m_network_callback);
        m_network_callback = null;
        m_connectivity = null;
    }
    private static native void native_network_avail(int id, int adapter_type, String ipaddr);
    private static native void native_network_lost(int id);
    private static native void native_start_server_scan();
    private static native void native_end_server_scan();

    //! helper
    static native void native_clear_buffer(ByteBuffer data, int length);
    static native int native_sound_level(ByteBuffer data, int length);

    //! GraphicEngine support
    static native int native_chroma_key(int hue, int min, int max); //! 绿幕处理
    public void write_virtual_camera(GL in_gl, GL_Texture user_tex, long timestamp){
        // Only the V8 variant writes to the virtual camera; other variants ignore the call.
        if (m_ver == VER.V8){
            // Width goes in the high 16 bits and height in the low 16, so 1280x720 packs to
            // 0x050002D0.
            int packed = user_tex.width() << 16 | user_tex.height();
            native_v8_cam_write(user_tex.handle(), packed, timestamp);
        }
    }
    static native void native_v8_cam_write(int handle, int packed, long timestamp);
    static native void native_video_set_state(long api, int flag); //! 1:play, 0:pause, -1:release;

    //! for v8-cam enable, mute/app-mic, and other configure.
    static native void native_v8_mic_set_mask(long handle, int mask); //! 0x01:mic-enable.
    static native void native_v8_mic_set_app(long handle, String app);
    static native void native_v8_mic_set_vol(long handle, int index, int vol);
    static native long native_v8_mic_open();
    static native int native_v8_mic_read(long handle, ByteBuffer data, ByteBuffer mic);
    static native void native_v8_mic_write(long handle, ByteBuffer data);

    //! usb is our loaded?
    static native boolean native_usb_connected(long handle);
    static native long native_usb_device(int fd, String device_name);

    //! uvc-connect-param
    static native long native_camera_configure(int device_index);
    static native int native_camera_configure_get(long handle, int unit, int selector);
    static native boolean native_camera_configure_set(long handle, int unit, int val);
    static native int native_uvc_get_param(long handle, int unit, int selector);
    static native boolean native_uvc_set_param(long handle, int unit, int val);
    static native void native_uvc_set_bandwidth(int value);
    public interface UVC_Config{
        //! property
        int get_vid();
        int get_pid();

        int query_max(int unit);
        int query_min(int unit);
        int query_def(int unit);
        int query_cur(int unit);
        boolean is_avail(int unit);
        boolean update(int unit, int val);
    }

    static native long native_usb_camera(long usb_device, int def, Surface view);
    static native long native_usb_audio(long handle);
    /**
     * The packed value decodes with value >> 16 for width and value & 0xffff for height, so
     * 0x050002D0 means 1280x720.
     */
    static native int native_usb_resolution(long handle); //! width << 16 | height
    static native int native_usb_audio_read(long handle, ByteBuffer data, int length);
    static native long native_usb_read(long packed, int usb_video_or_audio);
    static native void  native_usb_render(long handle, long usb_frame);

    //! for stream-completed-content read.
    static native long native_stream_create(String url);
    native static long native_stream_poll(long handle);
    native static void native_stream_signal(long handle);
    native static long native_stream_bytes(long stream_handle);
    static native boolean native_stream_wait(long stream_handle, int timeout);

    //! for frame-builder
    static native long native_frame_builder();
    static native long native_frame_make(long builder, int format, ByteBuffer data, int length, long timestamp, int resolution);
    static native int native_frame_format(long frame_handle);
    static native int native_frame_resolution(long frame_handle);
    static native long native_frame_timestamp(long frame_handle);
    static native int native_frame_read(long frame_handle, ByteBuffer dst);

    //! for rtmp_playback_net_sink
    static native long native_playback_create(int width_height);
    static native void native_playback_set_vol(long handle, int vol);
    static native void native_playback_load(ByteBuffer output, ByteBuffer mix);
    static native void native_playback_write(long handle, long frame_handle);
    static native void native_playback_write(long handle, ByteBuffer data, int samples, long timestamp, int audio_config);
    static native long native_playback_timestamp(long handle);
    static native int native_playback_buffered(long handle);

    //! for video-player
    static native long native_video_load(String url);
    static native void native_video_seek(long handle, long timestamp);
    static native long native_video_position(long handle);
    static native long native_video_duration(long handle);
    static native void native_video_set_vol(long handle, int vol);
    static native int native_video_resolution(long handle);
    static native boolean native_video_setup(long handle, Surface surface, boolean playing);

    //! for sound-player
    static native boolean native_sound_play(AssetManager assets, String filename, int tag);
    static native int native_sound_progress(int tag);
    static native void native_sound_set_silent(int tag, boolean b);

    //! rtmp-streaming
    static native long native_rtmp_create(Surface surface);
    static native boolean native_rtmp_load(long api, String url);
    static native void native_rtmp_set_mixing(long api, boolean join);
    static native void native_rtmp_set_vol(long api, int vol);
    static native int native_rtmp_resolution(long api);
    static native boolean native_rtmp_stat(long id, long timestamp, int[] frames);

    //! for audio-player
    static native long native_audio_play();
    static native boolean native_audio_play_load(long api, String filename);
    static native boolean native_audio_play_seek(long api, long timestamp);
    static native int native_audio_play_get_volume(long api);
    static native boolean native_audio_play_pause(long api);
    static native boolean native_audio_play_resume(long api);
    static native boolean native_audio_play_set_volume(long api, int percent);
    static native long native_audio_play_position(long api);
    static native long native_audio_play_length(long api);

    //! for f8-audio-openStream
    static native long native_f8_mic_open();
    static native int native_f8_mic_read(long api, ByteBuffer channels, ByteBuffer feature, int threshold);

    //! for mixer
    static native long native_mixer_create();
    static native void native_mixer_write(long api, ByteBuffer buffer, int stream_index); //! stream_index=0,1,2.
    static native void native_mixer_read(long api, ByteBuffer buffer);
    static native  boolean native_mixer_wait(long api, int timeout);

    //! for aec
    static native long native_aec_create(int sample_rate, int channels);
    static native void native_aec_enable(long api, boolean enable);
    static native void native_aec_far(long api, ByteBuffer data);
    static native void native_aec_near(long api, ByteBuffer data);

    //! for media-writer
    public static class WriterDesc{
        public String url;
        public KEY audioMode = KEY.KEY_AV_HD, videoMode = KEY.KEY_AV_HD;
        public int    delaySec = 0; //! delay write.
    };
    static native long native_writer_create(String url, String km_av, String km_gl, int delaySec);
    static native void native_writer_input(long handle, long frame_handle);
    static native boolean native_writer_get_stat(long api, int[] stats);

    //! f8/v8 camera.
    static native void native_f8_cam_load();
    static native void native_f8_cam_unload();
    static native int  native_f8_cam_mask();
    static native void native_v8_cam_load();
    static native void native_v8_cam_unload();
    static native int  native_v8_cam_mask();
    static native void native_v8_cam_preview(Surface src, int w, int h); //! if src==null, then disable preview.

    //! 格式转换
    static native long   native_pcm_to_pcma(ByteBuffer pcm, long timestamp, int samples, int sample_rate, int channels);

    //! format util
    public static int majorType(int format){
        // Keeps the top nibble of the low 16 bits, so SUB_TYPE_H264 (0x2001) maps to
        // MAJOR_TYPE_VIDEO (0x2000) and SUB_TYPE_AAC (0x1001) to MAJOR_TYPE_AUDIO.
        return format & 0xf000;
    }
    public static final int MAJOR_TYPE_AUDIO = 0x1000; //! audio-major-type
    public static final int MAJOR_TYPE_VIDEO = 0x2000; //! video-major-type
    public static final int SUB_TYPE_NULL     = 0x0000; //! unkown-sub-type.
    public static final int SUB_TYPE_AAC      = 0x1001; //! aac-sub-type.
    public static final int SUB_TYPE_H264     = 0x2001; //! h264-sub-type
    public static final int SUB_TYPE_H265     = 0x2002; //! h265-sub-type
    public static final int SUB_TYPE_MJPEG    = 0x2003; //! mjpeg-sub-type
    public static final int SUB_TYPE_YUY2     = 0x2004; //! yuy2 frame.
    /**
     * Only AAC, H.264 and H.265 have a MIME type here; MJPEG, YUY2, SUB_TYPE_NULL and any other
     * value return null.
     */
    static public String mimeType(int format){
        if (format == LiveSdk.SUB_TYPE_AAC){
            return MediaFormat.MIMETYPE_AUDIO_AAC;
        } else if (format == LiveSdk.SUB_TYPE_H264){
            return MediaFormat.MIMETYPE_VIDEO_AVC;
        } else if (format == LiveSdk.SUB_TYPE_H265){
            return MediaFormat.MIMETYPE_VIDEO_HEVC;
        }
        return null;
    }

    /**
     * Fields start at zero, so a fresh AudioDesc fails is_valid until sample rate, channels and
     * bitrate are filled in.
     */
    public static class AudioDesc{
        public int sampleRate = 0;
        public int channels   = 0;
        public int bps        = 0;
        public int fmt   = LiveSdk.SUB_TYPE_AAC;

        @Override
        public String toString() {
            return String.format("bps=%d,channels=%d,sampleRate=%d,fmt=%d", bps, channels, sampleRate, fmt);
        }

        /**
         * Copies every field into a new object, so changing the copy leaves the source untouched.
         */
        public AudioDesc clone(){
            AudioDesc ret = new AudioDesc();
            ret.sampleRate = sampleRate;
            ret.channels = channels;
            ret.bps = bps;
            ret.fmt = fmt;
            return  ret;
        }

        public boolean is_valid(){
            // Valid only for 8000 to 96000 Hz, mono or stereo, at least 500 bps and AAC; 44100 Hz,
            // 2 channels, 64000 bps passes, while 6 channels fails.
            return (sampleRate >= 8000 && sampleRate <= 96000)
                    && (channels == 1 || channels == 2) && bps >= 500
                    && fmt == LiveSdk.SUB_TYPE_AAC;
        }
    }
    public static class VideoDesc{
        public int width = 0;
        public int height = 0;
        public int fmt = LiveSdk.SUB_TYPE_H264;
        public int bps = 0;
        public int fps = 30;

        @Override
        public String toString() {
            return String.format("width=%d,height=%d,bps=%d,fmt=%d,fps=%d", width, height, bps, fmt, fps);
        }

        /**
         * Returns an independent copy; copy below does the same into an existing object.
         */
        public VideoDesc clone(){
            VideoDesc ret = new VideoDesc();
            ret.width = width;
            ret.height = height;
            ret.fmt = fmt;
            ret.bps = bps;
            ret.fps = fps;
            return  ret;
        }

        /**
         * Overwrites all five fields in place, so holders of this object see the new values.
         */
        public void copy(VideoDesc that){
            this.width = that.width;
            this.height = that.height;
            this.fmt = that.fmt;
            this.bps = that.bps;
            this.fps = that.fps;
        }

        public boolean is_valid(){
            // Width and height must each be 80 to 16000, bitrate at least 1000 and fps at least 2,
            // with H.264 or H.265 only; MJPEG or YUY2 descriptions always fail.
            return (width >= 80 && width <= 16000)
                    && (height >= 80 && height <= 16000)
                    && bps >= 1000 && fps > 1
                    && (fmt == LiveSdk.SUB_TYPE_H264 || fmt == LiveSdk.SUB_TYPE_H265);
        }
    }

    /**
     * Implemented by objects registered with add, so clear_objects can release them during uninit.
     */
    interface COM{
        void release();
    }

    public static class DEVICE_INFO{
        public final String name;
        public final int    pid;
        public final int    vid;
        /**
         * Arguments come in name, vid, pid order while the fields are declared pid before vid; new
         * DEVICE_INFO("cam", 0x1234, 0x5678) sets vid to 0x1234 and pid to 0x5678.
         */
        public DEVICE_INFO(String n, int v, int p){
            name = n; pid = p; vid = v;
        }
    };

    //! --- uvc-locators ---
    public static final int UVC_PU_BRIGHTNESS_CONTROL = 2;
    public static final int UVC_PU_CONTRAST_CONTROL = 3;
    public static final int UVC_PU_GAIN_CONTROL = 4;
    public static final int UVC_PU_HUE_CONTROL = 6;
    public static final int UVC_PU_SATURATION_CONTROL = 7;
    public static final int UVC_PU_SHARPNESS_CONTROL = 8;
    public static final int UVC_PU_GAMMA_CONTROL = 9;
    public static final int UVC_PU_WHITE_BALANCE_TEMPERATURE_CONTROL = 10;
    public static final int UVC_PU_AUTO_WHITE_BALANCE = 11;
    public static final int UVC_PU_AUTO_EXPOSURE = 12;
}
