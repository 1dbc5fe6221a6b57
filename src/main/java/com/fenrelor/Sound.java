/*
 * Runs the app's audio pipeline on two threads that the constructor starts. The play thread takes
 * frames from native code, plays them on an AudioTrack, gives them to the echo canceller as the
 * far-end reference and writes a second frame into the native mixer. The record thread runs one of
 * three loops, chosen by LiveSdk.get_ver(). Each loop reads microphone frames, sends them through
 * the echo canceller's near input and the mixer, and passes the mic frame (channel 1) and the
 * mixed frame (channel 2) to the registered RecordListeners. The static volatile fields carry
 * settings from other threads, and the loops re-read them on each pass. release() clears mRunning,
 * joins both threads and only then frees the native AEC and mixer handles, which the loops use
 * until they exit.
 */
package com.fenrelor;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Process;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class Sound {
    /**
     * Consecutive ids 0 to 5. RecordLoop_F8 applies mic_vol only to ids 1 to 5, so F8_MIC_NULL
     * always records at volume 0.
     */
    public static final int F8_MIC_NULL   = 0;
    public static final int F8_MIC_LINE 	= (F8_MIC_NULL   + 1);
    public static final int F8_MIC_HDMI1  = (F8_MIC_LINE   + 1);
    public static final int F8_MIC_HDMI2  = (F8_MIC_HDMI1  + 1);
    public static final int F8_MIC_USB1   = (F8_MIC_HDMI2  + 1);
    public static final int F8_MIC_USB2   = (F8_MIC_USB1   + 1);
    /**
     * Bit positions in v8_mic_mask and indexes into mic_vol. V8_MIC_COUNT matches the eight
     * entries of mic_vol.
     */
    public static final int V8_MIC_HEADSET  = 0;
    public static final int V8_MIC_HDMI    = 1;
    public static final int V8_MIC_USB1    = 2;
    public static final int V8_MIC_USB2    = 3;
    public static final int V8_MIC_USB3    = 4;
    public static final int V8_MIC_LINE_IN = 5;
    public static final int V8_MIC_TYPEC   = 6;
    public static final int V8_MIC_APP     = 7;
    public static final int V8_MIC_COUNT   = 8;

    /**
     * The tag passed here is the same value that sound_play_progress and sound_play_set_silent
     * take.
     */
    public static boolean sound_play(int tag, String name){
        return LiveSdk.native_sound_play(LiveSdk.instance.get_asset_manager(), name, tag);
    }

    public static int sound_play_progress(int tag){
        return LiveSdk.native_sound_progress(tag);
    }

    public static void sound_play_set_silent(int tag, boolean silent){
        LiveSdk.native_sound_set_silent(tag, silent);
    }

    /**
     * RecordLoop_F8 compares this with its last channel, so the audio parameters are sent only
     * when the value changes.
     */
    public static volatile int f8_mic_id = 0;
    /**
     * Peak-hold meter. Each frame that is read raises it at once to a higher level, or else lowers
     * it by 1 until it reaches 0.
     */
    public static volatile int f8_mic_level = 0;
    /**
     * Indexed by the V8_MIC_* constants, and by F8 channel ids 1 to 5. Only the array reference is
     * volatile, and the loops re-read each element on every pass.
     */
    public static volatile int[] mic_vol = new int[]{100, 100, 100, 100, 100, 100, 100, 100};
    public static volatile String v8_app_package = "";
    public static volatile boolean v8_mic_virtual = true;
    public static volatile boolean mic_playback = false;
    /**
     * The device id used by RecordLoop: 0 is the built-in mic, a positive id is a USB device, and
     * a negative id opens nothing.
     */
    public static volatile int mic_index = 0;
    /**
     * Read only in the constructor, so it must be set before a Sound is built to keep the record
     * thread from starting.
     */
    public static boolean mic_disable = false;
    public static boolean aec_enable = true;
    private static volatile int v8_mic_mask = 0;

    /**
     * Id is a bit position, so Id 2 (V8_MIC_USB1) sets or clears 0x4. V8_MIC_MASK later combines
     * these bits with the volumes.
     */
    public static void v8_mic_enable(int Id, boolean enable){
        int mask = 1 << Id;
        if(enable)
            v8_mic_mask |= mask;
        else
            v8_mic_mask &= ~mask;
    }

    /**
     * Its ID() returns the mic_index it was opened for, which lets RecordLoop notice when the
     * selection changes.
     */
    private static class UsbMicrophone implements RecordStream{
        final int Id;
        final USB_Manager.UAC device;
        private UsbMicrophone(int Id, USB_Manager.UAC device){
            this.Id = Id;
            this.device = device;
        }
        @Override
        public int read(ByteBuffer buffer, int bytes) {
            return device.read(buffer, bytes);
        }

        @Override
        public void release() {
            device.release();
        }

        @Override
        public int ID() {
            return Id;
        }
        static UsbMicrophone create(int Id){
            // USB ids start at 1 because 0 is the built-in mic, so mic id 1 opens UAC index 0.
            USB_Manager.UAC device = LiveSdk.instance.get_usb_manager().newUac(Id - 1);
            if(device == null)
                return null;
            return new UsbMicrophone(Id, device);
        }
    }

    private static class InnerMicrophone implements RecordStream{
        final AudioRecord device;
        private InnerMicrophone(AudioRecord device){
            this.device = device;
        }
        @Override
        public int read(ByteBuffer buffer, int bytes) {
            return device.read(buffer, bytes);
        }

        @Override
        public void release() {
            device.release();
        }

        static InnerMicrophone create(){
            // The minimum buffer is rounded up to whole 320-byte frames, with at least 5. For
            // example, a 1000-byte minimum gives 999/320+1 = 4 frames, which is raised to 5, so
            // 1600 bytes (50 ms).
            int bytes = AudioRecord.getMinBufferSize(Config.RecordRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if(bytes <= 0)
                return null;
            int frames = (bytes - 1) / Config.RecordFrameLen + 1;
            if(frames < 5)
                frames = 5;
            bytes = frames * Config.RecordFrameLen;
            AudioRecord r = null;
            try {
                AudioFormat.Builder format = new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(Config.RecordRate)
                        .setChannelMask(AudioFormat.CHANNEL_IN_MONO);
                AudioRecord.Builder builder = new AudioRecord.Builder()
                        .setAudioSource(MediaRecorder.AudioSource.MIC)
                        .setAudioFormat(format.build())
                        .setBufferSizeInBytes(bytes);
                r = builder.build();
                r.startRecording();
                // The stream is returned only if it is really recording. On any other outcome the
                // record is released below, so no AudioRecord is left open.
                if (r.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
                    return new InnerMicrophone(r);
            }catch (Exception e){
                e.printStackTrace();
            }
            if(r != null)
                r.release();
            return null;
        }

        @Override
        public int ID() {
            // Matches mic_index 0, the built-in entry of getMicrophoneList.
            return 0;
        }
    }

    /**
     * Entry 0 is always the built-in mic with id 0. USB devices are appended only on the DP
     * version when a USB manager exists, which is the same rule createRecordStream uses.
     */
    public static void getMicrophoneList(ArrayList<LiveSdk.DEVICE_INFO> list){
        list.clear();
        list.add(new LiveSdk.DEVICE_INFO("内置麦克风", 0, 0));
        if(LiveSdk.instance.get_ver() != LiveSdk.VER.DP)
            return;
        USB_Manager m = LiveSdk.instance.get_usb_manager();
        if(m ==null)
            return;
        m.get_device_list(list);
    }

    /**
     * Frame lengths are bytes per 10 ms of 16-bit PCM: 1920 = 480 stereo samples at 48 kHz, and
     * 320 = 160 mono samples at 16 kHz.
     */
    class Config{
        static final int PlayRate = 48000;
        static final int RecordRate = 16000;
        static final int PlayFrameLen = 1920;
        static final int RecordFrameLen = 320;
    }

    static int make_audio_config(int channels, int sample_rate){
        // The channel count goes in bits 24 and up and the sample rate in the low 24 bits, so it
        // must stay below 2^24; e.g. (2, 48000) gives 0x0200BB80.
        return (channels << 24) | sample_rate;
    }

    /**
     * read returns the byte count, or a negative value on failure. RecordLoop treats a negative
     * result as a lost device.
     */
    private interface RecordStream{
        int read(ByteBuffer buffer, int bytes);
        void release();
        int ID();
    }

    private AudioManager mAudioManager;
    Sound(Context context){
        mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setMicrophoneMute(false);
        // The AEC runs at the playback rate in stereo because its far reference is the 48 kHz
        // stereo frame that PlayLoop plays.
        mAec = LiveSdk.native_aec_create(Config.PlayRate, 2);
        mMixer = LiveSdk.native_mixer_create();
        // Only the first callback after addListener is posted to the main looper. onUsbMicChanged
        // calls listeners on its caller's thread.
        mHandler = new Handler(context.getMainLooper());
        mRecordListeners = new ArrayList<RecordListener>(5);
        mPlayThread = new Thread(){
            @Override
            public void run() {
                super.run();
               PlayLoop();
            }
        };
        mRecordThread = new Thread(){
            @Override
            public void run() {
                super.run();
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                // Chooses the loop for this hardware. Only RecordLoop declares
                // InterruptedException.
                LiveSdk.VER ver = LiveSdk.instance.get_ver();
                try {
                    if(ver == LiveSdk.VER.V8)
                        RecordLoop_V8();
                    else if(ver == LiveSdk.VER.F8)
                        RecordLoop_F8();
                    else
                        RecordLoop();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        mPlayThread.start();
        if(!mic_disable)
            mRecordThread.start();
    }
    /**
     * Field initializers run before the constructor body, so mRunning is already true when the
     * threads start.
     */
    private volatile boolean mRunning = true;
    private Thread mPlayThread;
    private Thread mRecordThread;
    private ArrayList<RecordListener> mRecordListeners;
    private long mAec = 0;
    private long mMixer = 0;
    private final Handler mHandler;

    /**
     * A listener that is already added is ignored. A new one gets one onRecordDeviceChanged on the
     * main thread, so it learns the current device state.
     */
    public void addListener(RecordListener l){
        if(l == null)
            return;
        synchronized (mRecordListeners){
            if(mRecordListeners.contains(l))
                return;
            mRecordListeners.add(l);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onRecordDeviceChanged();
            }
        });
    }

    public void removeListener(RecordListener l){
        if(l == null)
            return;
        synchronized (mRecordListeners){
            mRecordListeners.remove(l);
        }
    }

    /**
     * onRecord runs on the record thread while the listener list is locked and iterated. The
     * buffer is reused for the next frame, so a listener must copy any data it keeps. A listener
     * must not add or remove listeners from inside onRecord.
     */
    public interface RecordListener{
        void onRecordDeviceChanged();
        void onRecord(int channel, ByteBuffer buffer, long timestamp);
    }

    /**
     * mRunning makes a second call do nothing. Both threads are joined before the native handles
     * are freed, because the loops call into them until they exit.
     */
    void release(){
        if(mRunning) {
            mRunning = false;
            try {
                mPlayThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mPlayThread = null;
            try {
                mRecordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mRecordThread = null;
            LiveSdk.native_release(mAec);
            mAec = 0;

            LiveSdk.native_release(mMixer);
            mMixer = 0;
        }
    }

    /**
     * Takes a snapshot under the lock so that the callbacks run without holding it.
     */
    void onUsbMicChanged(){
        Object[] list;
        synchronized (mRecordListeners){
            list = mRecordListeners.toArray();
        }
        for(Object l : list)
            ((RecordListener)l).onRecordDeviceChanged();
    }

    private RecordStream createRecordStream(int id){
        if(id < 0)
            return null;
        if(id == 0)
            return InnerMicrophone.create();
        if(LiveSdk.instance.get_ver() != LiveSdk.VER.DP)
            return null;
        return UsbMicrophone.create(id);
    }

    // Advances the timestamp by one 10 ms frame, resyncing to the clock when it drifts too far
    private static long adjust_time(long time){
        long now = LiveSdk.clock_ms();
        long diff = Math.abs(now - time);
        if(diff > 60)
            return now - now % 10;
        return time + 10;
    }

    AudioRecord createRecord(int rate, boolean stereo){
        AudioRecord record = null;
        int channel = stereo ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int size = AudioRecord.getMinBufferSize(rate, channel, AudioFormat.ENCODING_PCM_16BIT);
        if(size <= 0)
            return null;
        // frame is samples per 10 ms, used here as a byte unit. For rate 48000, frame is 480, and
        // a 3840-byte minimum gives 8 frames, which is 3840 bytes. The buffer is never under 3
        // units.
        int frame = rate / 100;
        int frames = (size - 1) / frame + 1;
        if(frames < 3)
            frames = 3;
        size = frame * frames;
        try {
            record = new AudioRecord.Builder()
                    .setAudioSource(MediaRecorder.AudioSource.MIC)
                    .setAudioFormat(new AudioFormat.Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(rate)
                            .setChannelMask(channel)
                            .build())
                    .setBufferSizeInBytes(size)
                    .build();
            record.startRecording();
            if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
                return record;
        }catch (Exception e){
            e.printStackTrace();
        }
        if(record != null)
            record.release();
        return null;
    }
    /**
     * Flags on bits 16 and 17, above the eight input bits, so they never collide with a mic bit.
     */
    static final int V8_MIC_TRACK = 0x10000;
    static final int V8_MIC_RECORD = 0x20000;
    /**
     * Sets at most one of TYPEC, USB1, USB2 and USB3, in that order of priority, and at most one
     * of HEADSET and LINE_IN. HDMI and APP are added independently. The first two groups need a
     * volume over 1, the last two a volume over 0. Example: with USB1 and USB2 both enabled at
     * volume 100, only 0x4 is set.
     */
    int V8_MIC_MASK(int[] vol){
        int r = 0;
        if((v8_mic_mask & (1 << V8_MIC_TYPEC)) != 0 && vol[V8_MIC_TYPEC] > 1)
            r = 1 << V8_MIC_TYPEC;
        else if((v8_mic_mask & (1 << V8_MIC_USB1)) != 0 && vol[V8_MIC_USB1] > 1)
            r = 1 << V8_MIC_USB1;
        else if((v8_mic_mask & (1 << V8_MIC_USB2)) != 0 && vol[V8_MIC_USB2] > 1)
            r = 1 << V8_MIC_USB2;
        else if((v8_mic_mask & (1 << V8_MIC_USB3)) != 0 && vol[V8_MIC_USB3] > 1)
            r = 1 << V8_MIC_USB3;
        if((v8_mic_mask & (1 << V8_MIC_HEADSET)) != 0 && vol[V8_MIC_HEADSET] > 1)
            r |= 1 << V8_MIC_HEADSET;
        else if((v8_mic_mask & (1 << V8_MIC_LINE_IN)) != 0 && vol[V8_MIC_LINE_IN] > 1)
            r |= 1 << V8_MIC_LINE_IN;
        if((v8_mic_mask & (1 << V8_MIC_HDMI)) != 0 && vol[V8_MIC_HDMI] > 0)
            r |= 1 << V8_MIC_HDMI;
        if((v8_mic_mask & (1 << V8_MIC_APP)) != 0 && vol[V8_MIC_APP] > 0)
            r |= 1 << V8_MIC_APP;
        if(aec_enable) r |= V8_MIC_TRACK;
        if(mic_playback) r |= V8_MIC_RECORD;
        return r;
    }

    private void RecordLoop_F8(){
        long mic = LiveSdk.native_f8_mic_open();
        long playback = LiveSdk.native_playback_create(2);
        ByteBuffer mix_buf = ByteBuffer.allocateDirect(Config.PlayFrameLen);
        // 1920/6 = 320 bytes, one 10 ms mono frame at 16 kHz.
        ByteBuffer mic_buf = ByteBuffer.allocateDirect(Config.PlayFrameLen / 6);
        int channel = 0;
        long mix_time = 0;
        long mic_time = 0;
        LiveSdk.native_aec_enable(mAec, true);
        while(mRunning){
            if(f8_mic_id != channel){
                channel = f8_mic_id;
                String config = "dorrefen=3" + ";ch=" + channel;
                mAudioManager.setParameters(config);
            }
            // A result above 0 means a frame arrived. The volume applies only to channels 1 to 5,
            // and other values use 0.
            int n = LiveSdk.native_f8_mic_read(mic, mix_buf, mic_buf, (channel > 0 && channel <= 5) ? mic_vol[channel] : 0);
            if(n > 0){
                mic_time = adjust_time(mic_time);
                LiveSdk.native_aec_near(mAec, mic_buf);
                // For HDMI channels, or when AEC is off, the stereo mix frame goes to mixer input
                // 2 and playback gets 480 stereo 48 kHz samples. Otherwise the mono mic frame goes
                // to input 0 and playback gets 160 samples at 16 kHz.
                if(!aec_enable || channel == F8_MIC_HDMI1 || channel == F8_MIC_HDMI2){
                    LiveSdk.native_mixer_write(mMixer, mix_buf, 2);
                    if(mic_playback)
                        LiveSdk.native_playback_write(playback, mix_buf, 480, mic_time, make_audio_config(2, Config.PlayRate));
                }else {
                    LiveSdk.native_mixer_write(mMixer, mic_buf, 0);
                    if(mic_playback)
                        LiveSdk.native_playback_write(playback, mic_buf, 160, mic_time, make_audio_config(1, Config.RecordRate));
                }
                // Channel 1 always carries the mic frame, even when the mixer took mix_buf
                // instead.
                onRecord(1, mic_buf, mic_time);
                n = LiveSdk.native_sound_level(mic_buf, 160);
                if(f8_mic_level < n)
                    f8_mic_level = n;
                else if(f8_mic_level > 0)
                    --f8_mic_level;
            }
            // Runs on every pass, whether or not a mic frame arrived, so channel 2 and push_pcm
            // keep receiving frames.
            LiveSdk.native_mixer_read(mMixer, mix_buf);
            mix_time = adjust_time(mix_time);
            onRecord(2, mix_buf, mix_time);
            // 1920/4 = 480 stereo samples at 48 kHz, one 10 ms frame.
            GB28181.instance.push_pcm(mix_buf, mix_time, Config.PlayFrameLen / 4, Config.PlayRate, 2);
        }
        LiveSdk.native_release(mic);
        LiveSdk.native_release(playback);
    }
    private void RecordLoop_V8(){
        long v8 = LiveSdk.native_v8_mic_open();
        // If the device fails to open, the thread ends here, and release() still joins it
        // normally.
        if(v8 == 0) return;
        int[] vol = new int[V8_MIC_COUNT];
        String app = "";
        int mask = 0;
        ByteBuffer mix_buf = ByteBuffer.allocateDirect(Config.PlayFrameLen);
        ByteBuffer mic_buf = ByteBuffer.allocateDirect(Config.PlayFrameLen / 6);
        long timestamp = 0;
        while(mRunning){
            // vol starts at zeros, so the first pass pushes every nonzero volume (100 by default).
            // After that, only volumes that changed are sent.
            for(int i = 0; i < V8_MIC_COUNT; ++i){
                int n = mic_vol[i];
                if(n != vol[i]) {
                    vol[i] = n;
                    LiveSdk.native_v8_mic_set_vol(v8, i, n);
                }
            }
            if(!app.equals(v8_app_package)){
                app = v8_app_package;
                LiveSdk.native_v8_mic_set_app(v8, app);
            }
            // The mask is recomputed on each pass from the local volume copy and the aec_enable
            // and mic_playback flags, and is sent to the device only when it changes.
            int m = V8_MIC_MASK(vol);
            if(mask != m){
                mask = m;
                LiveSdk.native_v8_mic_set_mask(v8, mask);
            }
            // A result of 1 means a mono mic frame, which goes through the AEC near input to mixer
            // input 0. A result of 2 means a stereo frame, which goes to input 2. With any other
            // result nothing is written, but the mixer is still read.
            int chs = LiveSdk.native_v8_mic_read(v8, mix_buf, mic_buf);
            if (chs == 1) {
                LiveSdk.native_aec_enable(mAec, aec_enable);
                LiveSdk.native_aec_near(mAec, mic_buf);
                LiveSdk.native_mixer_write(mMixer, mic_buf, 0);
            }
            if (chs == 2)
                LiveSdk.native_mixer_write(mMixer, mix_buf, 2);
            LiveSdk.native_mixer_read(mMixer, mix_buf);
            timestamp = Sound.adjust_time(timestamp);
            // When enabled, the mixed frame is written back to the device as well as sent to
            // listeners.
            if(v8_mic_virtual)
                LiveSdk.native_v8_mic_write(v8, mix_buf);
            onRecord(2, mix_buf, timestamp);
            onRecord(1, mic_buf, timestamp);
        }
        LiveSdk.native_release(v8);
    }
    private void RecordLoop() throws InterruptedException {
        ByteBuffer mic_buf = ByteBuffer.allocateDirect(Config.RecordFrameLen);
        ByteBuffer mix_buf = ByteBuffer.allocateDirect(Config.PlayFrameLen);
        long playback = LiveSdk.native_playback_create(2);
        RecordStream recorder = null;
        // Marks that mic_buf has already been zeroed while no device is open. It is reset after
        // each real frame, so the next gap sends silence on channel 1 instead of the last captured
        // frame.
        boolean loop = false;
        long mix_time = 0;
        long mic_time = 0;
        while(mRunning){
            if(recorder == null){
                //当前没有录音设备时,延迟1000ms重新打开设备
                long now = LiveSdk.clock_ms();
                long diff = now - mic_time;
                // A negative difference covers a clock that moved backwards. mic_time here only
                // times the open retries, and the frame timestamps come from mix_time.
                if(diff < 0 || diff > 1000) {
                    recorder = createRecordStream(mic_index);
                    mic_time = now;
                }
            } else if(recorder.ID() != mic_index){
                recorder.release();
                recorder = null;
            }
            if(recorder == null){
                // With no device, the mixer paces the loop. It waits up to 20 ms per pass, and
                // frames go out only when the wait succeeds.
                if (LiveSdk.native_mixer_wait(mMixer, 20)) {
                    if(!loop){
                        loop = true;
                        LiveSdk.native_clear_buffer(mic_buf, mic_buf.capacity());
                    }
                    LiveSdk.native_mixer_read(mMixer, mix_buf);
                    mix_time = adjust_time(mix_time);
                    onRecord(1, mic_buf, mix_time);
                    onRecord(2, mix_buf, mix_time);
                }
                continue;
            }
            ((Buffer) mic_buf).position(0);
            int n = recorder.read(mic_buf, mic_buf.capacity());
            // Short reads are dropped, so only whole 10 ms frames reach the AEC and mixer. A failed
            // read (device unplugged or taken) releases the device, so it is opened again as above.
            if (n == Config.RecordFrameLen) {
                LiveSdk.native_aec_enable(mAec, aec_enable);
                LiveSdk.native_aec_near(mAec, mic_buf);
                if(mic_playback)
                    LiveSdk.native_playback_write(playback, mic_buf, 160, mix_time, make_audio_config(1, Config.RecordRate));
                LiveSdk.native_mixer_write(mMixer, mic_buf, 0);
                LiveSdk.native_mixer_read(mMixer, mix_buf);
                mix_time = adjust_time(mix_time);
                onRecord(1, mic_buf, mix_time);
                onRecord(2, mix_buf, mix_time);
                loop = false;
            } else if (n < 0) {
                recorder.release();
                recorder = null;
            }
        }
        if(recorder != null)
            recorder.release();
        LiveSdk.native_release(playback);
    }

    /**
     * Listeners run on the record thread while the list is locked, so a slow listener delays the
     * loop.
     */
    private void onRecord(int channel, ByteBuffer buffer, long timestamp){
        synchronized (mRecordListeners){
            for(RecordListener l : mRecordListeners)
                l.onRecord(channel, buffer, timestamp);
        }
    }

    /**
     * The buffer size is capped at 6 frames (11520 bytes, 60 ms) but is not raised. On API 23 and
     * above the builder is tried first, with low latency on API 26 and above. If it throws, or on
     * older APIs, the legacy constructor is used.
     */
    static AudioTrack createTrack(){
        int size = AudioTrack.getMinBufferSize(Config.PlayRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        if(size > Config.PlayFrameLen * 6)
            size = Config.PlayFrameLen * 6;
        if(Build.VERSION.SDK_INT >= 23){
            try {
                AudioAttributes aa = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                AudioFormat af = new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(Config.PlayRate)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                        .build();
                AudioTrack.Builder b = new AudioTrack.Builder()
                        .setAudioAttributes(aa)
                        .setAudioFormat(af)
                        .setTransferMode(AudioTrack.MODE_STREAM);
                if(Build.VERSION.SDK_INT >= 26)
                    b.setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY);
                b.setBufferSizeInBytes(size);
                return b.build();
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
        try{
            return new AudioTrack(AudioManager.STREAM_MUSIC,
                    Config.PlayRate,
                    AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    size,
                    AudioTrack.MODE_STREAM);
        }catch (Throwable e){
            e.printStackTrace();
            return null;
        }
    }
    private void PlayLoop(){
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        AudioTrack t = createTrack();
        if(t == null)
            return;
        try {
            t.play();
        }catch (Exception e){
            e.printStackTrace();
        }
        // The state is checked instead of relying on the exception, so a track that failed to
        // start is released and the loop never runs.
        if(t.getPlayState() != AudioTrack.PLAYSTATE_PLAYING){
            t.release();
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(Config.PlayFrameLen);
        ByteBuffer mix = ByteBuffer.allocateDirect(Config.PlayFrameLen);
        while(mRunning){
            // The native call fills buffer with the frame to play and mix with the frame for mixer
            // input 1.
            LiveSdk.native_playback_load(buffer, mix);
            ((Buffer) buffer).position(0);
            // The blocking write paces the loop at 10 ms of audio per pass. The same frame then
            // becomes the AEC far reference, so echo removal matches what was actually played.
            t.write(buffer, buffer.capacity(), AudioTrack.WRITE_BLOCKING);
            LiveSdk.native_aec_far(mAec, buffer);
            LiveSdk.native_mixer_write(mMixer, mix, 1);

        }
        t.release();
    }

}
