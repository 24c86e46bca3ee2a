package com.evrozo.ocr.scanner.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.evrozo.ocr.scanner.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers shared by the decoders.
 */
public final class WztUtils {

	/**
	 * Clockwise degrees that turn the image being decoded upright: the camera's display
	 * orientation for preview frames, 0 for a picture from the album. Set before each decode.
	 */
	public static int currentOri = 0;

	public enum Extension {
		png
	}

	private WztUtils() {
	}

	/**
	 * Returns the bitmap turned clockwise by the given degrees; a null bitmap or a multiple of
	 * 360 returns the bitmap itself.
	 */
	public static Bitmap adjustPhotoRotation(Bitmap bm, int orientationDegree) {
		if (bm == null || orientationDegree % 360 == 0) {
			return bm;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(orientationDegree);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	/**
	 * Writes the bitmap to the app's files folder as name.extension (quality 0-100). A null
	 * bitmap is skipped; write errors are only logged.
	 */
	public static void saveBitmapToData(Context context, Bitmap bitmap, String name, Extension extension, int quality) {
		if (bitmap == null) {
			return;
		}
		File file = new File(context.getFilesDir(), name + "." + extension.name());
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
			out.flush();
		} catch (IOException e) {
			DebugLog.i("save bitmap failed: " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
