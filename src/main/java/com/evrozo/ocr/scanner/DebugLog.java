package com.evrozo.ocr.scanner;

import android.util.Log;

/**
 * Log output of the OCR scanner, under one tag.
 */
public final class DebugLog {

	private static final String TAG = "OcrScanner";

	private DebugLog() {
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
