/*
 * A main-thread Handler and a private decode thread pass messages in a loop. The handler arms a
 * one-shot preview frame aimed at the decode thread's handler. The decode thread crops and decodes
 * the frame, then posts DECODE_SUCCEEDED or DECODE_FAILED to the activity's handler, and
 * DECODE_FAILED arms the next frame. State gates the loop: PREVIEW keeps frames and focus going,
 * SUCCESS halts them until RESTART_PREVIEW, and quitSynchronously sets DONE. The constructor
 * starts the preview of the shared CameraManager, so the camera must already be open.
 */
package com.zendeto.app.oil.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zendeto.app.oil.pay.BaseScanningActivity;
import com.zendeto.app.oil.zxing.camera.CameraManager;
import com.zendeto.app.oil.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the scan on the main thread: asks the camera for preview frames, lets a decode thread read
 * them with zxing, and hands a decoded result to the activity's handleDecode. Frames that hold no
 * code are followed by the next one.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * Message codes; DECODE and QUIT go only to the decode thread and stay package-private.
     */
    public static final int AUTO_FOCUS = 1;
    public static final int RESTART_PREVIEW = 2;
    /** obj: the zxing Result; data: the scanned picture under BARCODE_BITMAP. */
    public static final int DECODE_SUCCEEDED = 3;
    public static final int DECODE_FAILED = 4;
    static final int DECODE = 5;
    static final int QUIT = 6;

    public static final String BARCODE_BITMAP = "barcode_bitmap";

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final BaseScanningActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    /**
     * decodeFormats null or empty reads the usual product, industrial and 2D formats;
     * characterSet null lets zxing guess the text encoding. The camera must be open.
     */
    public CaptureActivityHandler(BaseScanningActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        // Bound to the main looper, so results from the decode thread are handled on the UI
        // thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        // The thread starts here. getHandler waits until the thread's looper has created its
        // handler, so the requests below wait for it instead of finding it unset.
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
                new ViewfinderResultPointCallback(activity.getViewfinderView()));
        decodeThread.start();
        // Starting in SUCCESS lets restartPreviewAndDecode pass its check and move to PREVIEW.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // Focus again after each cycle while still previewing.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                // SUCCESS halts the loops: the next AUTO_FOCUS is ignored, and no frame is
                // requested until RESTART_PREVIEW.
                state = State.SUCCESS;
                Bundle bundle = message.getData();
                // A missing picture reaches the activity as a null bitmap.
                Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(BARCODE_BITMAP);
                activity.handleDecode((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                // Nothing found in this frame: decode the next one.
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
            default:
                break;
        }
    }

    /** Stops the preview and the decode thread; waits for the thread to end. */
    public void quitSynchronously() {
        // DONE is set first, so an AUTO_FOCUS handled later does not re-arm focus.
        state = State.DONE;
        // Stopping the preview disarms the camera callbacks before the decode thread is told to
        // quit.
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            // Waits for the decode looper to end; an interrupt restores the flag and stops
            // waiting.
            decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops any result messages still queued on this handler.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        // Acts only from SUCCESS, so a RESTART_PREVIEW while already previewing does not arm a
        // second frame or focus request.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }

    /** Shows the points zxing finds while it looks for a code. */
    private static final class ViewfinderResultPointCallback implements ResultPointCallback {
        private final ViewfinderView viewfinderView;

        ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
            this.viewfinderView = viewfinderView;
        }

        @Override
        public void foundPossibleResultPoint(ResultPoint point) {
            // Without a viewfinder view the points are dropped.
            if (viewfinderView != null) {
                viewfinderView.addPossibleResultPoint(point);
            }
        }
    }

    /** A looper thread that decodes one preview frame per DECODE message. */
    private static final class DecodeThread extends Thread {
        private final BaseScanningActivity activity;
        /**
         * Filled once in the constructor and given to the reader when run starts.
         */
        private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        /**
         * Counted down once run has created the handler; getHandler waits on it.
         */
        private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
        private Handler handler;

        DecodeThread(BaseScanningActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet,
                     ResultPointCallback resultPointCallback) {
            this.activity = activity;
            Set<BarcodeFormat> formats;
            // Null or empty formats fall back to the listed 1D product and industrial codes plus
            // QR Code and Data Matrix.
            if (decodeFormats == null || decodeFormats.isEmpty()) {
                formats = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
                        BarcodeFormat.EAN_8, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                        BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR,
                        BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX);
            } else {
                formats = EnumSet.copyOf(decodeFormats);
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            if (characterSet != null) {
                hints.put(DecodeHintType.CHARACTER_SET, characterSet);
            }
            // Makes zxing report candidate points during the search, which the viewfinder then
            // draws.
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
        }

        Handler getHandler() {
            try {
                handlerInitLatch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return handler;
        }

        @Override
        public void run() {
            // The looper must be prepared before the Handler below is created on this thread.
            Looper.prepare();
            // One reader serves every frame on this thread; reset after each attempt clears its
            // state from the previous frame.
            final MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hints);
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == DECODE) {
                        decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
                    } else if (message.what == QUIT) {
                        // Quitting the looper lets run return, ending the thread that
                        // quitSynchronously joins.
                        Looper.myLooper().quit();
                    }
                }
            };
            handlerInitLatch.countDown();
            Looper.loop();
        }

        private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
            Result rawResult = null;
            // Null while no camera is open; such a frame is reported as failed.
            PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
            if (source != null) {
                try {
                    rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException e) {
                    // no code in this frame
                } finally {
                    reader.reset();
                }
            }
            // When the activity has no handler, the outcome is dropped and no next frame is
            // requested, so the loop stops.
            Handler target = activity.getHandler();
            if (target == null) {
                return;
            }
            if (rawResult != null) {
                Message message = Message.obtain(target, DECODE_SUCCEEDED, rawResult);
                Bundle bundle = new Bundle();
                // The picture is rendered here on the decode thread from the cropped source.
                bundle.putParcelable(BARCODE_BITMAP, toBitmap(source));
                message.setData(bundle);
                message.sendToTarget();
            } else {
                Message.obtain(target, DECODE_FAILED).sendToTarget();
            }
        }

        /** A half-size grey picture of the scan window. */
        private static Bitmap toBitmap(PlanarYUVLuminanceSource source) {
            // The thumbnail is half the scan window's width and height, and width also serves as
            // the row stride. Example: a 400x400 window gives a 200x200 bitmap.
            int[] pixels = source.renderThumbnail();
            int width = source.getThumbnailWidth();
            int height = source.getThumbnailHeight();
            return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        }
    }
}
