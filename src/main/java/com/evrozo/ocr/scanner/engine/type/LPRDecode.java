package com.evrozo.ocr.scanner.engine.type;

import com.idcard.TFieldID;

/**
 * Licence plate decoder (TIDLPR): the plate number is the NUM field. Sets takeBitmap only.
 */
public class LPRDecode extends FieldDecode{
	@SuppressWarnings("unused")
	private static final String TAG = "LPRDecode";

	/** A plate has no card edges, so recognition runs on every frame. */
	@Override
	boolean checksMargin() {
		return false;
	}

	@Override
	TFieldID[] fields() {
		return new TFieldID[] {};
	}
}
