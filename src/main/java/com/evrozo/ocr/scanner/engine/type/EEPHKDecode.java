package com.evrozo.ocr.scanner.engine.type;

import com.idcard.TFieldID;

/**
 * Exit-entry permit for Hong Kong and Macau decoder (TIDEEPHK): NAME, SEX, BIRTHDAY and the
 * permit number as NUM. Sets takeBitmap only.
 */
public class EEPHKDecode extends FieldDecode{
	@SuppressWarnings("unused")
	private static final String TAG = "EEPHKDecode";

	@Override
	boolean needsNumState() {
		return true;
	}

	@Override
	TFieldID[] fields() {
		return new TFieldID[] {TFieldID.NAME, TFieldID.SEX, TFieldID.BIRTHDAY};
	}
}
