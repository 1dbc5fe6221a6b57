/*
 * Drives the legacy android.hardware.Camera API. open picks a preview size close to the one
 * requested and prepares rotated texture coordinates with setupTex. setupPreview then sets the
 * format, focus mode and frame-rate range, and starts the preview into the GL_SurfaceTex surface.
 * The open device mDev and the chosen mSize are the shared state used by capture, zoom and
 * getSize. release stops the preview and clears both.
 */
package com.fenrelor;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.io.FileOutputStream;
import java.util.List;

public class Camera2 {
	
	public  Camera			mDev;

	private android.hardware.Camera.Size 	mSize;
	/**
	 * An upper limit in frames per second; the camera reports fps ranges scaled by 1000, so setFps
	 * compares against 60000.
	 */
	final int MAX_FPS=60;
	private int mIndex;
	
	public Camera2() {
	}
	
	void release() {
		if (mDev != null) {
			mDev.stopPreview();
			mDev.release();
			mDev = null;
			mSize = null;
		}
	}
	
	Camera.Size getSize() {
		return mSize;
	}

	/**
	 * Capture is asynchronous: the third callback receives the JPEG bytes, which are written to
	 * saveTo.
	 */
	public void takePicture(final String saveTo) {
		Camera.PictureCallback pc = new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				try (FileOutputStream os = new FileOutputStream(saveTo)) {
					os.write(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The capture stops the preview; the live feed goes on.
				camera.startPreview();
			}
		};
		mDev.takePicture(null, null, pc);
	}
	
	private boolean setupPreview(int format, int width, int height, SurfaceTexture surface) {
		try {
			Camera.Parameters parameters = mDev.getParameters();
			mDev.setPreviewTexture(surface);
			parameters.setPreviewFormat(format);
			parameters.setPreviewSize(width, height);
			// Continuous video focus is set only for camera index 0.
			if(mIndex==0)
			parameters.setFocusMode("continuous-video");
			setFps(parameters);
			mDev.setParameters(parameters);
			mDev.setDisplayOrientation(0);
			mDev.startPreview();
			// Reads back the size the driver actually applied, which getSize returns.
			mSize = parameters.getPreviewSize();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Turns the display rotation (0–3) into a camera angle. For index 0 or the F8 version, 0→90,
	 * 1→0, 2→270 and 3→180. For other cameras 0 maps to 270 and 2 to 90. On V8 the display is
	 * ignored: the angle is 270 for index 2, else 0.
	 */
	private static void setupTex(int index, int width, int height, GL_SurfaceTex tex) {
		LiveSdk.VER v = LiveSdk.instance.get_ver();
		int degree = LiveSdk.instance.get_wm().getDefaultDisplay().getRotation();
		if (v != LiveSdk.VER.V8) {
			if (index == 0 || v == LiveSdk.VER.F8) {
				degree = degree == 0 ? 90 : (degree == 1 ? 0 : (degree == 2 ? 270 : (degree == 3 ? 180 : degree)));
			} else {
				degree = degree == 0 ? 270 : (degree == 1 ? 0 : (degree == 2 ? 90 : (degree == 3 ? 180 : degree)));
			}
		} else {
			degree = (index == 2) ? 270 : 0;
		}
		float[] coors = new float[] {
			0,0, 0,0, 0,0, 0,0
		};
		int rotated;
		// For V8 at height 1080, a quad whose upper v coordinate sits slightly below 1 replaces
		// GL.TEXTURE_COORS.
		if (v == LiveSdk.VER.V8 && height == 1080) {
			rotated = GL.rotate(new float[]{
					0,0.99264705F,
					1,0.99264705F,
					0,0,
					1,0}, coors, degree);
		} else {
			rotated = GL.rotate(GL.TEXTURE_COORS, coors, degree);
		}
		// odd result from rotate means the axes are swapped
		if ((rotated & 1) == 1) {
			// Gives the texture its size after rotation; for example, on an odd result 1920x1080
			// becomes 1080x1920.
			int temp = width; width = height; height = temp;
		}
		Log.w("debug", "camera size: " + width + "x" + height);
		tex.setup(width, height, coors);
	}
	
	boolean open(int index, int format, int width, int height, GL_SurfaceTex tex) {
		release();
		mIndex=index;
		try {
			mDev = Camera.open(index);
		} catch (Exception e) {
			Log.e("debug", e.getLocalizedMessage());
			mDev = null;
			return false;
		}
		// try choose better preview size
		Camera.Parameters parameters = mDev.getParameters();
		List<android.hardware.Camera.Size> list = parameters.getSupportedPreviewSizes();
		if (list != null) {
			int best_width = 0;
			int best_height = 0;
			// An exact match wins. Otherwise the loop grows the height while the best is below the
			// request, then shrinks it among sizes still at or above the request. For a request of
			// 720 and sizes 1080, 480, 900, the result is 900; if none reaches 720, the tallest is
			// kept. An empty list leaves 0x0.
			for (android.hardware.Camera.Size size : list) {
				if (width == size.width && height == size.height) {
					best_width = size.width;
					best_height = size.height;
					break;
				}
				else if (best_height < height) {
					if (best_height < size.height) {
						best_width = size.width;
						best_height = size.height;
					}
				}
				else if (size.height >= height) {
					if (best_height > size.height) {
						best_width = size.width;
						best_height = size.height;
					}
				}
			}
			width = best_width;
			height = best_height;
		}
		setupTex(index, width, height, tex);
		Log.w("debug", "camera preview size: " + width +"x"+height);
		if (setupPreview(format, width, height, tex.surface())) {
			return true;
		}
		// On preview failure the device is freed, so mDev is null after any failed open.
		mDev.release();
		mDev = null;
		return false;
	}
	
	/**
	 * A range whose minimum is below 60000 replaces the best if its minimum is higher; other
	 * ranges replace it only if their minimum is lower. For [15000,30000] and [30000,30000], the
	 * second is chosen.
	 */
	private void setFps(Camera.Parameters parameters) {
		List<int[]> list = parameters.getSupportedPreviewFpsRange();
		int[] best = null;
		for (int[] range : list) {
			if (best == null) {
				best = range;
			} else if (range[0] < MAX_FPS*1000 ? best[0] < range[0] : best[0] > range[0]) {
				best = range;
			}
		}
		if (best != null) {
			parameters.setPreviewFpsRange(best[0], best[1]);
		}
	}

	public int getMaxZoom() {
		Camera.Parameters parameters = mDev.getParameters();
		return parameters.getMaxZoom();
	}
	/**
	 * A zoom at or above the maximum is ignored, but the focus mode is still switched to
	 * continuous-picture when it is supported.
	 */
	public void zoom(int zoom) {
		if (mDev == null) return;
		try{
			Camera.Parameters parameters = mDev.getParameters();
			if (!parameters.isZoomSupported()) return;
			if (zoom < parameters.getMaxZoom()) {
				parameters.setZoom(zoom);
			}
			List<String> list = parameters.getSupportedFocusModes();
			if (list.contains("continuous-picture"))
			{
				parameters.setFocusMode("continuous-picture");
			}
			mDev.setParameters(parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Raises the zoom index by one, stopping below getMaxZoom, so the maximum itself is never set.
	 */
	public void zoomOut() {
		Camera.Parameters parameters = mDev.getParameters();
		if (!parameters.isZoomSupported()) return;
		int zoom = parameters.getZoom() + 1;
		if (zoom < parameters.getMaxZoom()) {
			parameters.setZoom(zoom);
			mDev.setParameters(parameters);
		}
	}
	
	/**
	 * Lowers the zoom index by one, down to 0.
	 */
	public void zoomIn() {
		Camera.Parameters parameters = mDev.getParameters();
		if (!parameters.isZoomSupported()) return;
		int zoom = parameters.getZoom() - 1;
		if (zoom >= 0) {
			parameters.setZoom(zoom);
			mDev.setParameters(parameters);
		}
	}
}
