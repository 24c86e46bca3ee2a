package com.evrozo.ocr.scanner.camera;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera, runs its preview on a SurfaceHolder and hands out single preview frames
 * (NV21, in the sensor's orientation).
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

	/** Frames closest to this size are asked for. */
	private static final int WANTED_PIXELS = 1280 * 720;

	/** The scan box in the upright frame, shared with the decoders. */
	private static Rect framingRectInPreview;

	private final Activity activity;
	private Camera camera;
	private Point previewSize;
	private int displayOrientation;
	private boolean previewing;

	public CameraManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The scan box in the coordinates of an upright preview frame, or null before the camera
	 * has been opened.
	 */
	public static Rect getFramingRectInPreview() {
		return framingRectInPreview;
	}

	/**
	 * Opens the camera and binds its preview to the holder. Throws when there is no camera or it
	 * cannot be opened.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera != null) {
			return;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		int cameraId = -1;
		for (int i = 0; i < Camera.getNumberOfCameras() && cameraId < 0; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraId = i;
			}
		}
		if (cameraId < 0) {
			throw new IOException("no back camera");
		}
		Camera theCamera = Camera.open(cameraId);
		if (theCamera == null) {
			throw new IOException("back camera not opened");
		}
		try {
			displayOrientation = (info.orientation - displayDegrees() + 360) % 360;
			theCamera.setDisplayOrientation(displayOrientation);

			Camera.Parameters parameters = theCamera.getParameters();
			Camera.Size size = closestSize(parameters.getSupportedPreviewSizes());
			if (size != null) {
				parameters.setPreviewSize(size.width, size.height);
			}
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			theCamera.setParameters(parameters);
			Camera.Size used = theCamera.getParameters().getPreviewSize();
			previewSize = new Point(used.width, used.height);
			theCamera.setPreviewDisplay(holder);
		} catch (IOException | RuntimeException e) {
			theCamera.release();
			throw e;
		}
		camera = theCamera;
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Asks for the next preview frame; the callback gets it once.
	 */
	public void requestPreviewFrame(Camera.PreviewCallback callback) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(callback);
		}
	}

	/** Width and height of the raw preview frames. */
	public Point getPreviewSize() {
		return previewSize;
	}

	/** Clockwise degrees that turn a raw frame upright. */
	public int getDisplayOrientation() {
		return displayOrientation;
	}

	/**
	 * Maps the scan box drawn over a view of the given size, which shows the whole preview, into
	 * the upright frame.
	 */
	public void setFramingRect(Rect boxOnScreen, int viewWidth, int viewHeight) {
		if (previewSize == null || boxOnScreen == null || viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		boolean turned = displayOrientation % 180 != 0;
		int frameWidth = turned ? previewSize.y : previewSize.x;
		int frameHeight = turned ? previewSize.x : previewSize.y;
		framingRectInPreview = new Rect(
				boxOnScreen.left * frameWidth / viewWidth,
				boxOnScreen.top * frameHeight / viewHeight,
				boxOnScreen.right * frameWidth / viewWidth,
				boxOnScreen.bottom * frameHeight / viewHeight);
	}

	private int displayDegrees() {
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		default:
			return 0;
		}
	}

	private static Camera.Size closestSize(List<Camera.Size> sizes) {
		Camera.Size best = null;
		if (sizes == null) {
			return null;
		}
		for (Camera.Size size : sizes) {
			if (best == null || Math.abs(size.width * size.height - WANTED_PIXELS)
					< Math.abs(best.width * best.height - WANTED_PIXELS)) {
				best = size;
			}
		}
		return best;
	}
}
