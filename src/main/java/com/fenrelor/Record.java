/*
 * Records encoded audio and video into MP4 files on a background writer thread. writeVideo and
 * writeAudio run on the encoder threads. They copy each output buffer into a pooled FRAME and
 * queue it, and they also keep the latest codec-config buffers in m_config. Loop, on the thread
 * made by start(String, ISource), drains the queue into a MediaMuxer. It opens the tracks only at
 * the first video key frame after a video config was saved, and rebases timestamps to that frame.
 * Output moves on to a new numbered file at a key frame once the current file passes 3 GiB. Call
 * start before writing and reset to stop the thread and close the file.
 */
package com.fenrelor;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;

class Record {
    /**
     * Keeps the most recent codec-config bytes for each stream so that every output file,
     * including ones opened after a size split, can begin with them; its monitor is the same one
     * process and write_stream_end lock as m_config.
     */
    class CONFIG {
        ByteBuffer
            audio, video
        ;
        void save_config( int stream, ByteBuffer buffer, MediaCodec.BufferInfo info ) {
            synchronized( this ) {
                if (stream == AUDIO_STREAM) {
                    // Capacity rounds up past the next multiple of 256 so small size changes reuse
                    // the buffer, e.g. size 30 gives 256 and size 256 gives 512.
                    if (audio == null || audio.capacity() < info.size) audio = ByteBuffer.allocate((info.size|0xFF) + 1);
                    ((Buffer) audio).clear();
                    // Copies the caller's position-to-limit window, then flip makes those bytes
                    // readable from 0 up to their count.
                    audio.put(buffer);
                    ((Buffer) audio).flip();
                } else {
                    // Any stream value other than AUDIO_STREAM is stored as video.
                    if (video == null || video.capacity() < info.size) video = ByteBuffer.allocate((info.size|0xFF) + 1);
                    ((Buffer) video).clear();
                    video.put(buffer);
                    ((Buffer) video).flip();
                }
            }
        }
    }
    public interface ISource {
    // get format for audio track
    MediaFormat getAudioFormat();
    // get format for video track
    MediaFormat getVideoFormat();
    }

    /**
     * Tags stored in FRAME.m_type to tell process which track a queued frame belongs to.
     */
    private static final int
        VIDEO_STREAM = 0,
        AUDIO_STREAM = 1
    ;

    private final CONFIG
        m_config = new CONFIG()
    ;

    /**
     * Both are -1 from createMuxer until start(long) adds the tracks, and process drops frames
     * while they are -1.
     */
    int
        m_video_track,
        m_audio_track
    ;
    private Thread
        m_thread
    ;
    RandomAccessFile
        m_file
    ;
    MediaMuxer
        m_muxer
    ;
    String
        m_filename
    ;
    /**
     * Volatile because start, reset and process write it while encoder threads read it in
     * postBuffer and the writer thread polls it in Loop.
     */
    private volatile boolean
        m_running = false
    ;
    ISource
        m_source
    ;
    private final QUEUE
        m_queue = new QUEUE()
    ;
    /**
     * Counts files opened since start and picks the suffix for the next file name.
     */
    int
        m_file_count = 0
    ;
    /**
     * Holds a private copy of one encoder buffer so the codec can reuse its own buffer as soon as
     * writeVideo or writeAudio returns.
     */
    class FRAME {
        int                     m_type;
        ByteBuffer              m_buffer;
        MediaCodec.BufferInfo   m_info = new MediaCodec.BufferInfo();
        void assign( int type, ByteBuffer buffer, MediaCodec.BufferInfo info ) {
            m_type = type;
            // The direct buffer is kept across recycles and only reallocated, at exactly
            // info.size, when it is too small.
            if (m_buffer == null || m_buffer.capacity() < info.size) m_buffer = ByteBuffer.allocateDirect(info.size);
            ((Buffer) m_buffer).clear();
            m_buffer.put(buffer);
            ((Buffer) m_buffer).flip();
            // Offset becomes 0 because the copy always starts at the beginning of m_buffer.
            m_info.set( 0, info.size, info.presentationTimeUs, info.flags );
        }
    }
    /**
     * Passes frames from the encoder threads to the writer; m_list holds pending frames in arrival
     * order and m_free holds spent frames for reuse, each guarded by its own monitor.
     */
    class QUEUE {
        final LinkedList<FRAME> m_list, m_free;
        volatile boolean m_waiting;
        void push_back( FRAME f ) {
            synchronized( m_list ) {
                m_list.addLast(f);
                // Only wakes the consumer when pop_front is actually blocked in wait.
                if (m_waiting) {
                    m_list.notifyAll();
                }
                int size = m_list.size();
                if (size > 100) {
                    Log.w("debug", "record queue size: " + m_list.size());
                }
            }
        }
        /**
         * Waits at most once for timeout_ms, so a caller polling m_running never blocks longer
         * than that.
         */
        FRAME pop_front( int timeout_ms ) {
            synchronized( m_list ) {
                if (m_list.isEmpty()) {
                    m_waiting=true;
                    try {
                        m_list.wait(timeout_ms);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    m_waiting=false;
                    // Returns null on timeout or on a wake from signal with nothing queued.
                    if (m_list.isEmpty()) return null;
                }
                return m_list.removeFirst();
            }
        }
        void recycle( FRAME f ) {
            synchronized( m_free ) {
                m_free.addLast(f);
            }
        }
        FRAME alloc() {
            synchronized( m_free ) {
                if (m_free.isEmpty()) return new FRAME();
                else return m_free.removeFirst();
            }
        }
        /**
         * Drops only pending frames; the free pool is kept.
         */
        void clear() {
            synchronized( m_list ) {
                m_list.clear();
            }
        }
        /**
         * Lets reset wake the writer at once instead of waiting out the poll timeout.
         */
        void signal() {
            synchronized( m_list ) {
                m_list.notifyAll();
            }
        }
        QUEUE() {
            m_list = new LinkedList<FRAME>();
            m_free = new LinkedList<FRAME>();
            m_waiting = false;
        }
    }
    /**
     * Stops any earlier recording first, and a null filename leaves the recorder stopped while
     * still reporting success.
     */
    boolean start( String filename, ISource source ) {
        reset();
        if (filename == null) {
            //No output to file
            return true;
        }
        // The last four characters are cut off as the extension, e.g. "clip.mp4" gives base
        // "clip", so names shorter than 5 are rejected.
        if (filename.length() < 5) return false;
        m_source = source;
        m_filename = filename.substring(0, filename.length() - 4);
        m_file_count = 0;
        if (!createMuxer()) return false;
        m_queue.clear();
        m_running = true;
        // The writer thread runs Loop until m_running is cleared.
        m_thread = new Thread() {
            @Override
            public void run() {
                super.run();
                Loop();
            }
        };
        m_thread.start();
        return true;
    }
    // called from other threads
    private void postBuffer( int stream, ByteBuffer buffer, MediaCodec.BufferInfo info ) {
        // Frames arriving while not running are dropped; if the copy throws, the frame goes back
        // to the pool instead of the queue.
        if (m_running) {
            FRAME f=m_queue.alloc();
            try {
                f.assign( stream, buffer, info );
                m_queue.push_back(f);
            } catch (Exception e) {
                m_queue.recycle(f);
            }
        }
    }
    /**
     * Reads m_file once into a local because the writer thread may null it during a split; returns
     * 0 with no file and -1 if the size cannot be read.
     */
    long getLength() {
        RandomAccessFile file = m_file;
        if (file == null) return 0;
        try {
            return file.length();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }
    /**
     * Narrows the buffer to the bytes described by bufferInfo before it is copied.
     */
    void writeVideo( ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo ) {
        ((Buffer) buffer).limit(bufferInfo.offset + bufferInfo.size);
        ((Buffer) buffer).position(bufferInfo.offset);
        // Config buffers are saved for file starts and still queued like any other frame.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            m_config.save_config(VIDEO_STREAM, buffer, bufferInfo);
        }
        postBuffer(VIDEO_STREAM, buffer, bufferInfo);
    }
    void writeAudio( ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo ) {
        ((Buffer) buffer).limit(bufferInfo.offset + bufferInfo.size);
        ((Buffer) buffer).position(bufferInfo.offset);
        if (0 != (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG)) {
            m_config.save_config(AUDIO_STREAM, buffer, bufferInfo);
        }
        postBuffer(AUDIO_STREAM, buffer, bufferInfo);
    }
    /**
     * Nulls each field after closing it, so repeated calls do nothing more.
     */
    private void teardown() {
        if (null != m_muxer) {
            try {
                m_muxer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            m_muxer = null;
        }
        if (null != m_file) {
            try {
                m_file.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            m_file = null;
        }
    }
    /**
     * Clears m_running, wakes the writer and waits up to 9999 ms for it, then closes the muxer and
     * file.
     */
    void reset() {
        if (m_running) {
            m_running = false;
            m_queue.signal();
            try {
                m_thread.join(9999);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            m_thread = null;
        }
        teardown();
    }
    public boolean recording() {
        return m_running;
    }
    /**
     * The first file uses the base name and later ones are numbered from 2, e.g. "clip.mp4",
     * "clip-2.mp4", "clip-3.mp4".
     */
    private boolean createMuxer() {
        // Create audio/video muxer
        final String filename = (0 == m_file_count)?
                                    (m_filename + ".mp4") :
                                ( String.format("%s-%d.mp4",m_filename,1+m_file_count) )
        ;
        try {
            m_file = new RandomAccessFile(filename, "rws");
            // Truncates any existing file of the same name before the muxer writes to it.
            m_file.setLength(0);
            m_muxer = new MediaMuxer(m_file.getFD(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            ++m_file_count;
            // A fresh file has no tracks, so process waits for the next video key frame to start
            // it.
            m_video_track = m_audio_track = -1;
            return true;
        } catch( Exception e ) {
            e.printStackTrace();
            teardown();
            return false;
        }
    }
    // make timestamps relative to the first written key frame
    private long adjust_time( long t ) {
        // With base 5,000,000 µs, a frame at 5,020,000 becomes 20,000 and an earlier audio frame
        // at 4,990,000 is clamped to 0.
        t -= m_base_time;
        if (t <= 0) t = 0;
        return t;
    }
    long                            m_base_time = 0;
    private boolean                 m_new_audio = false;
    /**
     * Writes an empty end-of-stream sample to the video track, reusing the saved video config only
     * as a buffer argument, and does nothing if tracks, config or muxer are missing.
     */
    private void write_stream_end( long ts ) {
        synchronized( m_config ) {
            if (m_video_track == -1 || m_config.video == null || m_muxer == null) return;
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            bufferInfo.set(0, 0, adjust_time(ts), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            m_muxer.writeSampleData(m_video_track, m_config.video, bufferInfo);
        }
    }
    /**
     * Opens a file's tracks, video then audio, starts the muxer and writes the saved configs;
     * returns false if any muxer call throws.
     */
    private boolean start( long ts )
    {
        // these CODEC_CONFIG buffers should be at the beginning
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        bufferInfo.set( 0, m_config.video.limit(), 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG );
        m_base_time = ts; // but the first key frame does not have zero timestamp
        try
        {
            m_video_track = m_muxer.addTrack(m_source.getVideoFormat());
            m_audio_track = m_muxer.addTrack(m_source.getAudioFormat());
            m_muxer.start();
            // The video config goes in at time 0, ahead of every rebased frame.
            m_muxer.writeSampleData(m_video_track, m_config.video, bufferInfo);
            // Defer writing the audio config until after the start, so it is after the video config
            m_new_audio = true;
            // If no audio config exists yet, m_new_audio stays set so process writes it before the
            // first audio frame.
            if (m_config.audio != null) {
                bufferInfo.set(0, m_config.audio.limit(), 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG );
                m_muxer.writeSampleData(
                    m_audio_track, m_config.audio, bufferInfo
                );
                m_new_audio = false;
            }
            return true;
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Writes one queued frame, first handling any size split and, for video, the deferred track
     * start.
     */
    private void process( FRAME frame ) {
        final int stream = frame.m_type;
        boolean switch_stream = stream == VIDEO_STREAM && 0 != (frame.m_info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME);
        final int track;
        // start the next file on a key frame once the current one exceeds 3 GiB
        if (switch_stream
            && -1 != m_video_track
            && getLength() > (3L << 30)
        ) {
            // After the split the tracks are -1 again, so this same key frame falls through to
            // start(long) on the new file; 3L << 30 is 3,221,225,472 bytes.
            write_stream_end(frame.m_info.presentationTimeUs);
            teardown();
            // No next file: the recording ends, so recording() reports it.
            if (!createMuxer()) { m_running = false; return; }
        }
        if (stream == VIDEO_STREAM) {
            // Video frames are dropped until a key frame arrives with a muxer and a saved video
            // config.
            if (-1 == m_video_track) {
                if (null == m_muxer) return;
                if (!switch_stream) return;
                synchronized( m_config ) {
                    if ( null == m_config.video ) return;
                    if (!start(frame.m_info.presentationTimeUs)) {
                        teardown();
                        m_running = false;
                        return;
                    }
                }
            }
            track = m_video_track;
        } else {
            // Audio arriving before the video tracks are started is dropped.
            if (m_audio_track == -1) return;
            // A deferred audio config is written at this frame's rebased time, just before the
            // frame itself.
            if (m_new_audio) {
                // write now
                synchronized( m_config ) {
                    if (m_config.audio == null) return;
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    bufferInfo.set(
                        0, m_config.audio.limit(), adjust_time(frame.m_info.presentationTimeUs),
                        MediaCodec.BUFFER_FLAG_CODEC_CONFIG
                    );
                    m_muxer.writeSampleData(m_audio_track, m_config.audio, bufferInfo);
                    m_new_audio = false;
                }
            }
            track = m_audio_track;
        }
        // Rebases in place; the frame is recycled afterwards, so this change is not seen again.
        frame.m_info.presentationTimeUs = adjust_time(frame.m_info.presentationTimeUs);
        try {
            m_muxer.writeSampleData(track, frame.m_buffer, frame.m_info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Each frame returns to the pool after process, and the 20 ms poll lets the loop notice
     * m_running going false.
     */
    private void Loop() {
        while (m_running) {
            FRAME f = m_queue.pop_front(20);
            if (f != null) {
                process( f );
                m_queue.recycle( f );
            }
        }
    }
}
