/*
 * Wraps an Android AAC encoder built on MediaCodec. start checks the channel count and sample
 * rate, clamps the bitrate, then configures and starts the codec. It also launches a thread that
 * passes encoded output to the Callback. Callers push PCM with offer, which copies each chunk into
 * a codec input buffer. The drain thread sleeps until the first chunk has been queued. reset stops
 * and joins that thread, and the thread releases the codec itself on exit; configuration, input
 * and release all hold this object's monitor.
 */
package com.fenrelor;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

public class AudioEncoder {

	private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
	private MediaCodec mCodec;
	private final Callback mCallback;
	private Thread mThread;
	/**
	 * Set by the first successful offer; until then releaseOutput only sleeps 10 ms per pass
	 * instead of polling the codec.
	 */
	private volatile boolean mOffered = false;
	private volatile boolean mRunning = false;

	public interface Callback {
		void onOutput(AudioEncoder encoder, ByteBuffer buffer, MediaCodec.BufferInfo info);
	}

	public AudioEncoder(Callback callback) {
		mCallback = callback;
	}
	
	private void releaseOutput() throws InterruptedException {
		if (!mOffered) {
			Thread.sleep(10);
			return;
		}
		// Waits up to 20 ms (the timeout is in microseconds); a negative index means nothing is
		// ready yet or the codec reported a change, and the pass is skipped.
		int index = mCodec.dequeueOutputBuffer(mBufferInfo, 20 * 1000);
		if (index < 0) {
			return;
		}
		// Empty buffers are not passed on but are still returned to the codec; the callback must
		// finish with the buffer before returning, since it is released right after.
		if (mBufferInfo.size > 0) {
			mCallback.onOutput(this, mCodec.getOutputBuffer(index), mBufferInfo);
		}
		mCodec.releaseOutputBuffer(index, false);
	}

	private void threadLoop() {
		while (mRunning) {
			try {
				releaseOutput();
			} catch (IllegalStateException e) {
				// The codec is in an error state and every later call fails the same way: the
				// encoder stops and no longer reports running.
				e.printStackTrace();
				mRunning = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// release codec
		synchronized (this) {
			// offer holds the same monitor and checks mRunning, which is already false here, so it
			// cannot use the codec during or after this release.
			mCodec.release();
			mCodec = null;
		}
	}

	public boolean isRunning() {
		return mRunning;
	}

	/**
	 * Returns false for a bad argument or a codec failure; reset runs first, so an earlier drain
	 * thread and its codec are gone before a new codec is created.
	 */
	public boolean start(int channels, int sampleRate, int bps) {
		// reset
		reset();
		// check
		if (channels == 1 || channels == 2) {} else return false;
		if (sampleRate < 8000 || sampleRate > 96000) return false;
		// Only rates from 8000 to 96000 Hz that are multiples of 25 are accepted, which takes in
		// the standard ones such as 11025, 22050 and 44100.
		if (sampleRate % 25 != 0) return false;
		// A bitrate of 0 selects 64 kbps; other values are clamped to 28–192 kbps, so 256000
		// becomes 192000 and 20000 becomes 28000.
		if (bps == 0) bps = 64 * 1000;
		else if (bps > 192 * 1000) bps = 192 * 1000;
		else if (bps < 28 * 1000) bps = 28 * 1000;
		Log.w("debug", String.format("start audio encoder: channels=%d sample-rate=%d bps=%d",
				channels, sampleRate, bps));
		// init
		MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
		format.setInteger(MediaFormat.KEY_BIT_RATE, bps);
		format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		// config
		synchronized (this) {
			try {
				mCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
				mCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				mCodec.start();
			}
			catch (Exception e) {
				e.printStackTrace();
				if (mCodec != null) {
					mCodec.release();
					mCodec = null;
				}
				return false;
			}
			// Cleared so the new drain thread stays idle until input arrives.
			mOffered = false;
		}
		// create thread
		mThread = new Thread() {
			public void run() {
				super.run();
				threadLoop();
			}
		};
		// Set before the thread starts; otherwise the loop could test it, see false and exit at
		// once.
		mRunning = true;
		mThread.start();
		return true;
	}

	public void reset() {
		// Also joins a loop that ended itself on a codec error, so it has released its codec.
		if (mThread != null) {
			mRunning = false;
			try {
				mThread.join();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			mThread = null;
		}
	}

	/**
	 * Valid only while a codec exists, that is between a successful start and the end of the drain
	 * loop.
	 */
	public MediaFormat getOutputFormat() {
		return mCodec.getOutputFormat();
	}

	public void offer(ByteBuffer pcm, long presentationTimeUs) {
		if (mCodec == null) return;
		synchronized (this) {
			if (!mRunning) return;
			try {
				// Waits up to 25 ms for a free input buffer; if none is free, this PCM chunk is
				// dropped.
				int index = mCodec.dequeueInputBuffer(25 * 1000);
				if (index < 0) return;
				pcm.position(0);
				ByteBuffer buffer = mCodec.getInputBuffer(index);
				buffer.position(0);
				buffer.put(pcm);
				// flip sets the limit to the number of bytes copied, which becomes the queued
				// size.
				buffer.flip();
				mCodec.queueInputBuffer(index, 0, buffer.limit(), presentationTimeUs, 0);
				mOffered = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
