package com.evrozo.ocr.scanner.engine.type;

import com.idcard.TFieldID;

/**
 * Vehicle licence decoder (TIDXSZCARD): plate number as NUM, owner as NAME, and ADDRESS. Sets
 * takeBitmap only.
 */
public class TravelDecode extends FieldDecode{
	@SuppressWarnings("unused")
	private static final String TAG = "TravelDecode";

	@Override
	boolean needsNumState() {
		return true;
	}

	@Override
	TFieldID[] fields() {
		return new TFieldID[] {TFieldID.NAME, TFieldID.ADDRESS};
	}
}
