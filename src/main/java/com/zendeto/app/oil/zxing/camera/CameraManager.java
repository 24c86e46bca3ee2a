/*
 * A process-wide singleton: init creates it with the application context, and get returns null
 * until init has run. openDriver opens and configures a camera, recording the screen size, preview
 * size and frame rotation that the framing rectangles and buildLuminanceSource then use.
 * closeDriver releases the camera and clears the cached rectangles. startPreview must come before
 * requestPreviewFrame and requestAutoFocus, which do nothing otherwise. Each request arms a
 * one-shot callback that forwards a single message to the handler given and then drops it.
 */
package com.zendeto.app.oil.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The scan screen's camera: opens the back camera on a preview surface, hands single preview
 * frames and auto-focus results to a handler, and switches the torch. One instance per process.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    /**
     * Delay before a focus result is delivered, which sets the pace of the repeat-focus loop run
     * by the caller.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    /**
     * Created by the first init call; later init calls keep that instance.
     */
    private static CameraManager cameraManager;

    /**
     * Application context from init, used for display metrics and the window service.
     */
    private final Context context;
    private final PreviewCallback previewCallback = new PreviewCallback();
    private final AutoFocusCallback autoFocusCallback = new AutoFocusCallback();

    private Camera camera;
    private boolean previewing;
    /**
     * Set by configure when the camera lists FOCUS_MODE_AUTO; requestAutoFocus does nothing while
     * it is false.
     */
    private boolean useAutoFocus;
    /** Degrees the camera image is turned to show upright on the screen. */
    private int rotation;
    /**
     * Display size in pixels when openDriver last configured the camera; it is used for the
     * framing rectangle and the preview-size ratio.
     */
    private Point screenResolution;
    /** Preview frame size as the camera delivers it. */
    private Point cameraResolution;
    /**
     * Both rectangles are computed on first use and cached; configure and closeDriver clear them
     * so they follow the current camera and screen.
     */
    private Rect framingRect;
    private Rect framingRectInPreview;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the back camera (or the first one when there is no back camera) on the surface.
     * Throws IOException when the device has no camera.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // Opening again while a camera is held returns at once, keeping the current camera and its
        // settings.
        if (camera != null) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        if (count <= 0) {
            throw new IOException("No camera");
        }
        // Stays 0 when no camera faces back, so the first camera is used.
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        // Read again so that info describes the chosen camera rather than the last one checked in
        // the loop.
        Camera.getCameraInfo(cameraId, info);
        Camera opened = Camera.open(cameraId);
        if (opened == null) {
            throw new IOException("Camera " + cameraId + " could not be opened");
        }
        // If attaching the surface or configuring fails, the camera is released before the
        // exception propagates, so nothing stays opened without being stored.
        try {
            opened.setPreviewDisplay(holder);
            configure(opened, info);
        } catch (IOException | RuntimeException e) {
            opened.release();
            throw e;
        }
        // Stored only after success, so a non-null camera is always one that has been opened and
        // configured.
        camera = opened;
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Clearing the flag lets startPreview run again after the next openDriver.
            previewing = false;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Disarms the pending frame callback and both stored handlers, so no frame or focus
            // message goes out after the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /** Torch on. Does nothing without a camera or a torch. */
    public void openLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // The mode is applied only when the camera lists it; otherwise the call has no effect.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * The next preview frame goes to handler as message what: obj is the frame data, arg1 and
     * arg2 its width and height.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            // The target is stored before arming, so the callback has it when the frame arrives.
            previewCallback.setHandler(handler, what);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /** The focus result goes to handler as message what, 1.5 s after focusing ends. */
    public void requestAutoFocus(Handler handler, int what) {
        if (camera != null && previewing && useAutoFocus) {
            autoFocusCallback.setHandler(handler, what);
            // autoFocus can throw RuntimeException. In that case the handler is cleared and no
            // focus message follows, so the caller's focus loop stops until the next request.
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                autoFocusCallback.setHandler(null, 0);
            }
        }
    }

    /** The scan window in screen coordinates, or null while no camera is open. */
    public Rect getFramingRect() {
        if (framingRect == null) {
            if (camera == null || screenResolution == null) {
                return null;
            }
            // A square 5/8 of the shorter screen side, centred. Example: 1080x1920 gives side 675,
            // left (1080-675)/2 = 202 and top (1920-675)/2 = 622.
            int side = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
            int left = (screenResolution.x - side) / 2;
            int top = (screenResolution.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** The scan window in the coordinates of an upright preview frame. */
    public Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            if (frame == null || cameraResolution == null) {
                return null;
            }
            // Each axis is scaled from screen to upright preview separately, and intersect trims
            // the result to the frame. Example: a 1920x1080 preview turned 90 becomes 1080x1920;
            // on a 1080x1920 screen the rectangle is unchanged.
            Point preview = uprightPreviewSize();
            Rect rect = new Rect(
                    frame.left * preview.x / screenResolution.x,
                    frame.top * preview.y / screenResolution.y,
                    frame.right * preview.x / screenResolution.x,
                    frame.bottom * preview.y / screenResolution.y);
            rect.intersect(0, 0, preview.x, preview.y);
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * Turns a camera frame (width x height as delivered) upright and crops it to the scan window.
     * Returns null while no camera is open.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return null;
        }
        // At rotation 0 the data is used as given; 90 and 270 swap width and height, and 180 keeps
        // them.
        byte[] upright = data;
        int w = width;
        int h = height;
        if (rotation != 0) {
            upright = rotateLuminance(data, width, height, rotation);
            if (rotation == 90 || rotation == 270) {
                w = height;
                h = width;
            }
        }
        // The final false means the crop is not mirrored horizontally.
        return new PlanarYUVLuminanceSource(upright, w, h, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    /**
     * The preview size after turning by rotation degrees: sides swapped for 90 and 270, kept
     * otherwise.
     */
    private Point uprightPreviewSize() {
        if (rotation == 90 || rotation == 270) {
            return new Point(cameraResolution.y, cameraResolution.x);
        }
        return new Point(cameraResolution.x, cameraResolution.y);
    }

    private void configure(Camera camera, Camera.CameraInfo info) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Read once per configure, so the screen size and display rotation are those in effect
        // when the camera was opened.
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);

        // Display rotation in degrees; it stays 0 when the window service is unavailable.
        int degrees = 0;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null) {
            switch (manager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        }
        int displayOrientation;
        // rotation is what buildLuminanceSource turns frames by, and displayOrientation turns the
        // on-screen preview. Front cameras add the display rotation and use the complement for
        // display. Example: a back camera mounted at 90 with the display at 0 gives rotation 90. A
        // front camera at 270 with the display at 90 gives (270+90)%360 = 0 and display 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (info.orientation + degrees) % 360;
            displayOrientation = (360 - rotation) % 360;
        } else {
            rotation = (info.orientation - degrees + 360) % 360;
            displayOrientation = rotation;
        }
        camera.setDisplayOrientation(displayOrientation);

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = bestPreviewSize(parameters.getSupportedPreviewSizes());
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        useAutoFocus = focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
        if (useAutoFocus) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        // The size in effect is read back after setParameters, and every frame message and the
        // preview-space rectangle use it.
        Camera.Size size = camera.getParameters().getPreviewSize();
        cameraResolution = new Point(size.width, size.height);
        framingRect = null;
        framingRectInPreview = null;
    }

    /** The supported size whose shape is closest to the screen's, the larger one on a tie. */
    private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // Both ratios are long side over short side, so portrait and landscape sizes compare
        // alike; Math.max(1, ...) keeps a zero side from dividing by zero.
        float screenRatio = (float) Math.max(screenResolution.x, screenResolution.y)
                / Math.max(1, Math.min(screenResolution.x, screenResolution.y));
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float ratio = (float) Math.max(size.width, size.height) / Math.max(1, Math.min(size.width, size.height));
            float diff = Math.abs(ratio - screenRatio);
            // Differences within 0.01 count as a tie, and the tie goes to the size with more
            // pixels. Example: on a 1920x1080 screen (1.778), 1280x720 and 1920x1080 both score 0,
            // so 1920x1080 is kept.
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /** Turns the luminance (Y) plane of a frame clockwise by 90, 180 or 270 degrees. */
    private static byte[] rotateLuminance(byte[] data, int width, int height, int degrees) {
        // Only the first width*height bytes, the luminance plane, are read, so the output holds no
        // chroma.
        byte[] out = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte value = data[y * width + x];
                switch (degrees) {
                    // Clockwise 90: source (x, y) lands in row x, column height-1-y of an image
                    // height pixels wide.
                    case 90:
                        out[x * height + (height - 1 - y)] = value;
                        break;
                    case 180:
                        out[(height - 1 - y) * width + (width - 1 - x)] = value;
                        break;
                    // Any other value is handled as 270: source (x, y) lands in row width-1-x,
                    // column y.
                    default:
                        out[(width - 1 - x) * height + y] = value;
                        break;
                }
            }
        }
        return out;
    }

    /**
     * Not static because it reads the enclosing manager's cameraResolution.
     */
    private final class PreviewCallback implements Camera.PreviewCallback {
        private Handler handler;
        private int what;

        void setHandler(Handler handler, int what) {
            this.handler = handler;
            this.what = what;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // The handler is taken and cleared before sending, so each request yields at most one
            // message.
            Handler target = handler;
            handler = null;
            // The frame's size is the configured preview size, sent as arg1 and arg2.
            if (target != null && cameraResolution != null) {
                target.obtainMessage(what, cameraResolution.x, cameraResolution.y, data).sendToTarget();
            }
        }
    }

    private static final class AutoFocusCallback implements Camera.AutoFocusCallback {
        private Handler handler;
        private int what;

        void setHandler(Handler handler, int what) {
            this.handler = handler;
            this.what = what;
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Handler target = handler;
            handler = null;
            // The success flag travels as the message's obj, boxed as a Boolean.
            if (target != null) {
                target.sendMessageDelayed(target.obtainMessage(what, success), AUTO_FOCUS_INTERVAL_MS);
            }
        }
    }
}
