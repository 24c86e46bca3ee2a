/*
 * The contract each document decoder meets: it turns image bytes of a given portrait size into an
 * InfoCollection, or null.
 */
package com.evrozo.ocr.scanner.engine;

import android.content.Context;

import com.idcard.TRECAPI;

public interface IEngineDecodeType {
	public InfoCollection decodeByBitmap(byte[] rawResult, int widthPortrait, int heightPortrait, Context context, TRECAPI engine);
	public InfoCollection decodeByPicture(byte[] bytes, int widthPortrait, int heightPortrait, Context context, TRECAPI engine);
}
