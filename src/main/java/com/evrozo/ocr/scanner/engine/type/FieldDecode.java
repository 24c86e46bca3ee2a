package com.evrozo.ocr.scanner.engine.type;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.idcard.TFieldID;
import com.idcard.TRECAPI;
import com.idcard.TStatus;
import com.evrozo.ocr.scanner.CaptureActivity;
import com.evrozo.ocr.scanner.DebugLog;
import com.evrozo.ocr.scanner.camera.CameraManager;
import com.evrozo.ocr.scanner.common.WztUtils;
import com.evrozo.ocr.scanner.engine.IEngineDecodeType;
import com.evrozo.ocr.scanner.engine.InfoCollection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The frame and picture paths of DriveDecode, shared by the decoders that differ only in the fields
 * they read. A preview frame goes NV21 to JPEG to an RGB_565 bitmap; the card edges are checked
 * against the scan box unless {@link #checksMargin()} says there are none. Sets takeBitmap only.
 */
abstract class FieldDecode implements IEngineDecodeType{
	InfoCollection info = null;

	/** The fields the card gives besides its number (NUM). */
	abstract TFieldID[] fields();

	/** Whether a read with no number but some engine text counts (a card side that has no number). */
	boolean acceptsTextOnly() {
		return false;
	}

	/**
	 * The number, the other fields (empty where unread) and the engine text of the last recognition; null when no
	 * number (nor, where {@link #acceptsTextOnly()}, any text) was read.
	 */
	InfoCollection readFields(TRECAPI engine) {
		String num = engine.TR_GetOCRFieldStringBuf(TFieldID.NUM);
		String allinfo = engine.TR_GetOCRStringBuf();
		boolean hasNum = num != null && !"".equals(num);
		boolean hasText = allinfo != null && !"".equals(allinfo);
		if(!hasNum && !(acceptsTextOnly() && hasText)){
			return null;
		}
		InfoCollection result = new InfoCollection();
		for (TFieldID field : fields()) {
			String value = engine.TR_GetOCRFieldStringBuf(field);
			result.setFieldString(field, value == null ? "" : value);
		}
		result.setFieldString(TFieldID.NUM, num == null ? "" : num);
		result.setAllinfo(allinfo == null ? "" : allinfo);
		return result;
	}

	/** Whether a frame must fit the scan box (one of the four margin results) before recognition. */
	boolean checksMargin() {
		return true;
	}

	/** Whether a frame's fields are read only when the engine also reports the number as TR_OK. */
	boolean needsNumState() {
		return false;
	}

	@Override
	public InfoCollection decodeByBitmap(byte[] rawResult, int widthPortrait,
			int heightPortrait, Context context, TRECAPI engine) {
		info = null;
		YuvImage image = new YuvImage(rawResult, ImageFormat.NV21, widthPortrait, heightPortrait, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compressToJpeg(new Rect(0, 0, widthPortrait, heightPortrait), 100, out);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap createBitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.toByteArray().length, opts);
		try {
			out.flush();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		Rect rect = CameraManager.getFramingRectInPreview();
		Bitmap sourceBitmap = WztUtils.adjustPhotoRotation(createBitmap, WztUtils.currentOri);
		TStatus loadState = engine.TR_LoadMemBitMap(sourceBitmap);
		if(loadState == TStatus.TR_FAIL){
			DebugLog.i("engine load bitmap faild");
			return info;
		}
		CaptureActivity captureActivity = (CaptureActivity) context;

		if(checksMargin()){
			int ret = engine.TR_BankJudgeExist4Margin(rect.left, rect.top, rect.right, rect.bottom);
			captureActivity.getScanBoxView().setAlignmentLine(ret);
			DebugLog.i("finded ret:"+ret);
			if(!(ret == 15 || ret == 7 || ret == 11 || ret == 13)){
				engine.TR_FreeImage();
				return info;
			}
		}
		TStatus recStatus = engine.TR_RECOCR();
		DebugLog.i("recStatus:"+recStatus);
		if(recStatus != null && recStatus == TStatus.TR_OK
				&& (!needsNumState() || engine.TR_GetCardNumState() == TStatus.TR_OK)){
			info = readFields(engine);
			if(info != null){
				if(rect != null){
					info.setFramingRectIntArr(new int[] { rect.left, rect.top, rect.right, rect.bottom });
				}
				if(captureActivity.isSaveToData){
					WztUtils.saveBitmapToData(context, sourceBitmap, "sourceBitmap", WztUtils.Extension.png, 100);
				}
				CaptureActivity.takeBitmap = sourceBitmap;
			}
		}
		engine.TR_FreeImage();
		return info;
	}

	@Override
	public InfoCollection decodeByPicture(byte[] rawResult, int widthPortrait,
			int heightPortrait, Context context, TRECAPI engine) {
		info = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap sourceBitmap = BitmapFactory.decodeByteArray(rawResult, 0, rawResult.length, opts);
		sourceBitmap = WztUtils.adjustPhotoRotation(sourceBitmap, WztUtils.currentOri);

		CaptureActivity captureActivity = (CaptureActivity) context;
		if(captureActivity.isDecodeInRect){
			Rect rect = CameraManager.getFramingRectInPreview();
			if (null != rect) {
				sourceBitmap = Bitmap.createBitmap(sourceBitmap, rect.left, rect.top, (rect.right - rect.left), (rect.bottom - rect.top));
			}
		}

		TStatus loadState = engine.TR_LoadMemBitMap(sourceBitmap);
		if(loadState == TStatus.TR_FAIL){
			DebugLog.i("engine load bitmap faild");
			return info;
		}
		TStatus recStatus = engine.TR_RECOCR();
		if(recStatus != null && recStatus == TStatus.TR_OK){
			info = readFields(engine);
			if(info != null){
				if(captureActivity.isSaveToData){
					WztUtils.saveBitmapToData(context, sourceBitmap, "sourceBitmap", WztUtils.Extension.png, 100);
				}
				CaptureActivity.takeBitmap = sourceBitmap;
			}
		}
		engine.TR_FreeImage();
		return info;
	}
}
