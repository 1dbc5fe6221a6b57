/*
 * Polls a native camera bitmask about every 100 ms on a thread started by the constructor. It
 * tells each registered listener which camera indexes went online or offline since that listener's
 * last report. Listener slots and each slot's last reported mask live in fixed arrays guarded by
 * mLock. A listener added later starts from mask 0, so it is first told about every online camera.
 * Callbacks run outside the lock, and release stops and joins the thread.
 */
package com.fenrelor;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

//
// camera hotplug handler
//
public class CameraProvider {
	
	final int kMaxListeners = 10;
	final int kMaxCameras = 6;
	
	interface Listener {
		void onCameraStatus(int camera, boolean online);
	}

	final Listener[] mCallback = new Listener[kMaxListeners];
	final int[] mMask = new int[kMaxListeners];
	final private Object mLock = new Object();
	private Thread mThread;
	/**
	 * Bumped by addListener; the loop keeps its own copy and runs a pass when they differ, even if
	 * the mask has not changed.
	 */
	private volatile int mSeq = 0;
	private volatile boolean mRunning = false;

	// update collect data
	class UPDATE {
		Listener listener;
		int mask;
		int modified;
	}

	private void update(int mask, ArrayList<UPDATE> list) {
		Log.w("debug", "camera mask: " + mask);
		for (int i = 0; i < kMaxListeners; ++i) {
			Listener listener = mCallback[i];
			if (listener == null)
				continue;
			if (mask == mMask[i])
				continue;
			// collect modified & notify
			UPDATE u = new UPDATE();
			u.listener = listener;
			u.mask = mask;
			// XOR marks the changed bits: an old mask of 0b011 and a new one of 0b110 give 0b101,
			// so camera 0 went offline and camera 2 came online.
			u.modified = (mask ^ mMask[i]);
			list.add(u);
			mMask[i] = mask;
		}
	}

	private void notifyListener(Listener listener, int mask, int modified) {
		// Only bits 0–5 are reported; higher bits of the mask are ignored.
		for (int i = 0; i != kMaxCameras; ++i) {
			int m = (1 << i);
			if (0 == (modified & m))
				continue;
			listener.onCameraStatus(i, 0 !=  (m & mask));
		}
	}
	
	static int get_camera_mask() {
		LiveSdk.VER v = LiveSdk.instance.get_ver();
		// Versions other than V8 and F8 report mask 0, meaning no cameras.
		return v == LiveSdk.VER.V8 ? LiveSdk.native_v8_cam_mask()
			: (v == LiveSdk.VER.F8 ? LiveSdk.native_f8_cam_mask() : 0);
	}
	
	private void threadLoop() {
		ArrayList<UPDATE> array = new ArrayList<UPDATE>(100);
		int last_mask = 0;
		int mask;
		int seq = 0;
		
		while (mRunning) {
			mask = get_camera_mask();
			if (mask != last_mask || seq != mSeq) {
				array.clear();
				synchronized (mLock) {
					seq = mSeq;
					update(mask, array);
				}
				last_mask = mask;
				// Listeners are called after the lock is released, using the changes collected
				// under it.
				for (UPDATE u : array) {
					notifyListener(u.listener, u.mask, u.modified);
				}
			}
			synchronized (mLock) {
				try {
					// The 100 ms wait is the poll interval; the notifyAll in release ends it
					// early.
					mLock.wait(100);
				} catch (Exception e) {
				}
			}
		}
		Log.w("debug","CameraProvider exit");
	}

	CameraProvider(Context context) {
		mRunning = true;
		mThread = new Thread() {
			public void run() {
				super.run();
				threadLoop();
			}
		};
		mThread.start();
	}

	void release() {
		synchronized (mLock) {
			if (mRunning) {
				mRunning = false;
				mLock.notifyAll();
			}
		}
		if (mThread != null) {
			try {
				mThread.join();
			} catch (Exception e) {

			}
			mThread = null;
		}
	}

	void addListener(Listener listener) {
		synchronized (mLock) {
			// The counter is bumped even for a duplicate, which only causes a rescan that finds
			// nothing changed.
			++mSeq;
			for (int i = 0; i < kMaxListeners; ++i) {
				if (mCallback[i] == listener) {
					return; // already
				}
			}
			// When all 10 slots are taken, the listener is not added and nothing signals it.
			for (int i = 0; i < kMaxListeners; ++i) {
				if (mCallback[i] == null) {
					mCallback[i] = listener;
					mMask[i] = 0;
					return;
				}
			}
		}
	}

	void removeListener(Listener listener) {
		synchronized (mLock) {
			for (int i = 0; i < kMaxListeners; ++i) {
				if (mCallback[i] == listener) {
					// The slot's old mask stays until addListener reuses the slot and resets it to
					// 0.
					mCallback[i] = null;
					break;
				}
			}
		}
	}
}
