package com.evrozo.ocr.scanner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.idcard.TRECAPI;
import com.evrozo.ocr.scanner.camera.CameraManager;
import com.evrozo.ocr.scanner.common.WztUtils;
import com.evrozo.ocr.scanner.engine.IEngineDecodeType;
import com.evrozo.ocr.scanner.engine.InfoCollection;
import com.evrozo.ocr.scanner.view.ScanBoxView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Camera scan screen: preview frames (or a picture from the album) go through the decoder one at
 * a time on a worker thread until one gives a result, which the subclass returns.
 */
@SuppressWarnings("deprecation")
public abstract class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final int REQUEST_ALBUM = 0x5101;

	/** The upright image of the last accepted decode. */
	public static Bitmap takeBitmap;
	/** The card-number line cut from takeBitmap by the bank decoder. */
	public static Bitmap smallBitmap;

	/** Also write the accepted images to the app's files folder. */
	public boolean isSaveToData = false;
	/** Decode only the scan box of a picture. */
	public boolean isDecodeInRect = false;

	protected TRECAPI engine;
	protected IEngineDecodeType decodeType;
	/** Read the live preview frames; otherwise only a picture from the album is read. */
	protected boolean decodeFrames = true;

	private CameraManager cameraManager;
	private SurfaceView surfaceView;
	private ScanBoxView scanBoxView;
	private boolean hasSurface;
	private boolean done;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Called once, on the main thread, with the first result. */
	protected abstract void onScanResult(InfoCollection info);

	public ScanBoxView getScanBoxView() {
		return scanBoxView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Results of an earlier scan must not be read as this one's.
		takeBitmap = null;
		smallBitmap = null;

		FrameLayout root = new FrameLayout(this);
		surfaceView = new SurfaceView(this);
		root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		scanBoxView = new ScanBoxView(this);
		root.addView(scanBoxView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView back = addText(root, "返回", Gravity.TOP | Gravity.START);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		TextView album = addText(root, "相册", Gravity.TOP | Gravity.END);
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPicture();
			}
		});
		addText(root, "请将卡片置于框内，并对齐边缘", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		setContentView(root);

		decodeThread = new HandlerThread("ocr-decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
	}

	private TextView addText(FrameLayout root, String text, int gravity) {
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		TextView view = new TextView(this);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setTextSize(16);
		view.setPadding(pad, pad, pad, pad * 2);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = gravity;
		root.addView(view, params);
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		cameraManager = new CameraManager(this);
		if (hasSurface) {
			initCamera(surfaceView.getHolder());
		} else {
			surfaceView.getHolder().addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		if (cameraManager != null) {
			cameraManager.closeDriver();
		}
		if (!hasSurface) {
			surfaceView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		decodeThread.quit();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	/** Closes with RESULT_CANCELED and an empty Intent, which the callers report as cancelled. */
	private void cancel() {
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		cameraManager.setFramingRect(scanBoxView.getFramingRect(), width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * Opens the camera and starts reading frames. Without a usable camera the screen stays open
	 * for a picture from the album.
	 */
	private void initCamera(SurfaceHolder holder) {
		try {
			cameraManager.openDriver(holder);
			cameraManager.setFramingRect(scanBoxView.getFramingRect(), surfaceView.getWidth(), surfaceView.getHeight());
			cameraManager.startPreview();
			requestFrame();
		} catch (IOException | RuntimeException e) {
			DebugLog.i("camera failed: " + e);
			cameraManager.closeDriver();
			Toast.makeText(this, "相机打开失败，请从相册选择图片", Toast.LENGTH_SHORT).show();
		}
	}

	private void requestFrame() {
		if (!done && decodeFrames && decodeType != null) {
			cameraManager.requestPreviewFrame(this);
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		final Point size = cameraManager.getPreviewSize();
		final int orientation = cameraManager.getDisplayOrientation();
		if (done || data == null || size == null) {
			return;
		}
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				InfoCollection info = null;
				try {
					WztUtils.currentOri = orientation;
					info = decodeType.decodeByBitmap(data, size.x, size.y, CaptureActivity.this, engine);
				} catch (RuntimeException e) {
					DebugLog.i("frame decode failed: " + e);
				}
				final InfoCollection result = info;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							deliver(result);
						} else {
							requestFrame();
						}
					}
				});
			}
		});
	}

	private void pickPicture() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		try {
			startActivityForResult(intent, REQUEST_ALBUM);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的相册", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
			decodePicture(data.getData());
		}
	}

	/**
	 * Reads the picture and decodes it as it is stored (no rotation).
	 */
	private void decodePicture(final Uri uri) {
		if (decodeType == null) {
			return;
		}
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				InfoCollection info = null;
				try {
					byte[] bytes = readAll(uri);
					BitmapFactory.Options bounds = new BitmapFactory.Options();
					bounds.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
					if (bounds.outWidth > 0 && bounds.outHeight > 0) {
						WztUtils.currentOri = 0;
						info = decodeType.decodeByPicture(bytes, bounds.outWidth, bounds.outHeight, CaptureActivity.this, engine);
					}
				} catch (IOException | RuntimeException e) {
					DebugLog.i("picture decode failed: " + e);
				}
				final InfoCollection result = info;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							deliver(result);
						} else {
							Toast.makeText(CaptureActivity.this, "未能识别图片中的卡片信息", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	private byte[] readAll(Uri uri) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("cannot open " + uri);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * A decoder that records no scan box (pictures) gets the whole of takeBitmap as its box, so
	 * callers can always crop the card from takeBitmap with it.
	 */
	private void deliver(InfoCollection info) {
		if (done) {
			return;
		}
		done = true;
		int[] rect = info.getFramingRectIntArr();
		if (takeBitmap != null && (rect == null || rect.length < 4 || rect[2] <= rect[0] || rect[3] <= rect[1])) {
			info.setFramingRectIntArr(new int[] { 0, 0, takeBitmap.getWidth(), takeBitmap.getHeight() });
		}
		onScanResult(info);
	}
}
