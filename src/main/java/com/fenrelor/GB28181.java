/*
 * Wraps a native GB28181 device library as a single instance. start() keeps the config and passes
 * this object to n_start. The private on_sip_* handlers, which nothing in Java calls, react to SIP
 * events. A periodic on_sip_timer tick drives registration: n_reg is retried only while no
 * registration call is active and 30 seconds have passed since the last failure. An answered
 * INVITE becomes the one play call, and its stream handle in m_stream gates push() and push_pcm().
 * start_network_monitor reports Android network changes to native code, keyed by network handle.
 */
package com.fenrelor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Log;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.regex.Pattern;

public class GB28181 {

    /**
     * Marks "no call"; m_reg_call and m_play_call hold it when idle, and a registration attempt is
     * made only while m_reg_call equals it.
     */
    public static final int INVALID_CALL = 0;

    /**
     * The non-negative values equal ConnectivityManager's TYPE_MOBILE, TYPE_WIFI and
     * TYPE_ETHERNET, the same numbers onAvailable reads from getType().
     */
    public static final int NetworkNone = -1;
    public static final int NetworkMobile = 0;
    public static final int NetworkWifi = 1;
    public static final int NetworkEthernet = 9;

    public static final int AudioModeNone = 0;
    public static final int AudioModeG711 = 1;
    public static final int AudioModeAAC = 2;

    static {
        System.loadLibrary("gb28181");
    }

    static native boolean n_start(GB28181 gb28181, String log_file);

    static native void n_end();

    static native int n_reg(int network_type, String parent_id,
                            String device_id, String channel_id, String username, String passwd,
                            String server_id, String server_ip, int server_port,
                            String owner, String civil, String address,
                            String device_name, String manufacturer, String model);

    static native void n_hangup(int call);

    static native boolean n_answer(int invite);

    static native long n_get_stream(int invite);

    static native void n_push(long stream, long frame);

    static native void n_net_avail(int type, long id, String addr);

    static native void n_net_lost(long id);

    static native void n_set_audio_mode(int mode);

    public static void set_audio_mode(int mode) {
        n_set_audio_mode(mode);
    }

    public static final GB28181 instance = new GB28181();

    private GB28181() {

    }

    /**
     * Every field except log_file goes unchanged to n_reg on each attempt. The object is kept by
     * reference, so edits after start() reach later attempts.
     */
    public static class Config {
        public int networkType;
        public String parent_id;
        public String device_id;
        public String channel_id;
        public String username;        // 用户名
        public String passwd;
        public String server_id;
        public String server_ip;
        public int server_port;
        public String log_file;

        public String owner;
        public String civil;
        public String address;
        public String device_name;
        public String manufacturer;
        public String model;
    }

    private Config m_config;
    private OnConnectGBListener mOnConnectGBListener;

    public void setOnConnectGBListener(OnConnectGBListener listener) {
        mOnConnectGBListener = listener;
    }

    /**
     * Setting m_restart makes the next timer tick hang up any current registration and clear the
     * failure time, so registration starts over with this config.
     */
    public boolean start(Config config) {
        m_config = config;
        m_restart = true;
        return n_start(this, config.log_file);
    }

    /**
     * m_stream is cleared before n_end so concurrent push() calls stop forwarding during teardown.
     * It is cleared again afterwards with both call ids, whatever handlers ran meanwhile.
     */
    public void end() {
        m_stream = 0;
        n_end();
        m_play_call = 0;
        m_reg_call = 0;
        m_stream = 0;
    }

    /**
     * Zero means no connected play stream. It is written by SIP handlers and read by push paths,
     * so it is volatile.
     */
    private volatile long m_stream = 0;

    /**
     * Copies the field to a local so the zero check and n_push use one value.
     */
    public void push(long frame) {
        long stream = m_stream;
        if (stream != 0) {
            n_push(stream, frame);
        }
    }

    /**
     * Clock of the last registration failure; 0 after a restart.
     */
    private long m_reg_fail_time = 0;
    private long m_clock;
    private boolean m_restart;

    void start_network_monitor(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder request = new NetworkRequest.Builder();
        request.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        request.addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        request.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                LinkProperties link = cm.getLinkProperties(network);
                String ip = null;
                Iterator<LinkAddress> i = link.getLinkAddresses().iterator();
                while (i.hasNext()) {
                    InetAddress addr = i.next().getAddress();
                    if (!addr.isAnyLocalAddress() &&
                            !addr.isLoopbackAddress() &&
                            !addr.isMulticastAddress()) {
                        // Only dotted-quad IPv4 text passes, so IPv6 addresses are skipped and the
                        // first IPv4 address wins.
                        if (m_ipv4.check(addr.getHostAddress())) {
                            ip = addr.getHostAddress();
                            break;
                        }
                    }
                }
                // A network with no IPv4 address is still reported, with an empty address.
                if (ip == null) ip = "";
                int type = cm.getNetworkInfo(network).getType();
                // The network handle is the id that onLost later passes to n_net_lost for the same
                // network.
                n_net_avail(type, network.getNetworkHandle(), ip);
                Log.w("debug", String.format("net avail: type=%d ip=%s", type, ip));
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                n_net_lost(network.getNetworkHandle());
                Log.w("debug", "net lost: " + network);
            }
        };
        cm.registerNetworkCallback(request.build(), callback);
    }

    IPV4_Checker m_ipv4 = new IPV4_Checker();

    class IPV4_Checker {
        Pattern m_pattern;

        IPV4_Checker() {
            m_pattern = Pattern.compile("^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\." +
                    "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\." +
                    "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\." +
                    "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$");
        }

        boolean check(String s) {
            return m_pattern.matcher(s).matches();
        }
    }

    public interface OnConnectGBListener {
        void onFail(int code);

        void onSuccess();
    }

    /**
     * Only one play call exists. A newly answered INVITE drops the stream, hangs up the previous
     * call (INVALID_CALL when none) and takes its place. Pushing resumes only after
     * on_sip_connected for this id.
     */
    private void on_sip_invite(int id) {
        if (n_answer(id)) {
            m_stream = 0;
            n_hangup(m_play_call);
            m_play_call = id;
        }
    }

    private void on_sip_hangup(int id) {
        if (id == m_play_call) {
            m_stream = 0;
            m_play_call = INVALID_CALL;
        }
    }

    /**
     * Errors on other calls are ignored. Recording m_clock starts the 30-second wait in reg().
     */
    private void on_sip_error(int id, int code) {
        if (id == m_reg_call) {
            Log.e("debug", "SIP注册失败: " + code);
            m_reg_call = INVALID_CALL;
            m_reg_fail_time = m_clock;
            if (mOnConnectGBListener != null)
                mOnConnectGBListener.onFail(code);
        }
    }

    private void on_sip_connected(int id) {
        if (id == m_reg_call) {
            if (mOnConnectGBListener != null)
                mOnConnectGBListener.onSuccess();
        } else if (id == m_play_call) {
            m_stream = n_get_stream(id);
        }
    }

    /**
     * The restart check runs before the registration check, so a start() is followed by a fresh
     * n_reg on the same tick.
     */
    private void on_sip_timer(long clock) {
        m_clock = clock;
        if (m_restart) {
            n_hangup(m_reg_call);
            m_reg_call = INVALID_CALL;
            m_reg_fail_time = 0;
            m_restart = false;
        }

        if (m_reg_call == INVALID_CALL) {
            reg(clock);
        }
    }

    private void reg(long clock) {
        // 注册失败30秒重试
        long elapsed = clock - m_reg_fail_time;
        // A failure at 100000 skips a tick at 120000 (elapsed 20000) and registers at 130000. With
        // a fail time of 0, ticks below 30000 also wait. A negative elapsed value registers at
        // once.
        if (elapsed >= 0 && elapsed < 30000) {
            return;
        }
        m_reg_call = n_reg(m_config.networkType,
                m_config.parent_id,
                m_config.device_id,
                m_config.channel_id,
                m_config.username,
                m_config.passwd,
                m_config.server_id,
                m_config.server_ip,
                m_config.server_port,
                m_config.owner,
                m_config.civil,
                m_config.address,
                m_config.device_name,
                m_config.manufacturer,
                m_config.model);
    }

    // 收到的声音为PCM数据,转换为G711A后推送
    void push_pcm(ByteBuffer bb, long timestamp, int nSamples, int nSampleRate, int nChannels) {
        // Reads the field once, as push() does, so a callback clearing it cannot slip in between.
        long stream = m_stream;
        if (stream != 0) {
            // The converted buffer is released right after n_push, so n_push must finish with it
            // before returning.
            long pcm = LiveSdk.native_pcm_to_pcma(bb, timestamp, nSamples, nSampleRate, nChannels);
            n_push(stream, pcm);
            LiveSdk.native_release(pcm);
        }
    }

    /**
     * Ids of the registration and play calls, compared against each SIP handler's id.
     */
    private int m_reg_call = INVALID_CALL;
    private int m_play_call = INVALID_CALL;
}
