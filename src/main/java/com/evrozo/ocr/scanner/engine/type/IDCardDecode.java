package com.evrozo.ocr.scanner.engine.type;

import com.idcard.TFieldID;

/**
 * Second-generation ID card decoder (TIDCARD2). The front gives name, sex, folk, birthday, address
 * and number; the back has none of these, so a read with only engine text is accepted too and
 * callers tell the sides apart by the empty name. Sets takeBitmap only.
 */
public class IDCardDecode extends FieldDecode{
	@SuppressWarnings("unused")
	private static final String TAG = "IDCardDecode";

	@Override
	boolean acceptsTextOnly() {
		return true;
	}

	@Override
	TFieldID[] fields() {
		return new TFieldID[] {TFieldID.NAME, TFieldID.SEX, TFieldID.FOLK, TFieldID.BIRTHDAY, TFieldID.ADDRESS};
	}
}
