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
 * Vehicle licence decoder (TIDXSZCARD): plate number as NUM, owner as NAME, and ADDRESS. Sets
 * takeBitmap only.
 */
public class TravelDecode implements IEngineDecodeType{
	@SuppressWarnings("unused")
	private static final String TAG = "TravelDecode";
	InfoCollection info = null;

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

		// The card edges are checked against the scan box as for driving licences.
		int ret = engine.TR_BankJudgeExist4Margin(rect.left, rect.top, rect.right, rect.bottom);
		captureActivity.getScanBoxView().setAlignmentLine(ret);
		DebugLog.i("finded ret:"+ret);

		if(ret == 15 || ret == 7 || ret == 11 || ret == 13){
			TStatus recStatus = engine.TR_RECOCR();
			DebugLog.i("recStatus:"+recStatus);
			// Fields are read only if the engine also reports the number as TR_OK.
			if(recStatus != null && recStatus == TStatus.TR_OK && engine.TR_GetCardNumState() == TStatus.TR_OK){
				info = readFields(engine);
				if(info != null){
					info.setFramingRectIntArr(new int[] { rect.left, rect.top, rect.right, rect.bottom });
					if(captureActivity.isSaveToData){
						WztUtils.saveBitmapToData(context, sourceBitmap, "sourceBitmap", WztUtils.Extension.png, 100);
					}
					CaptureActivity.takeBitmap = sourceBitmap;
				}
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

	/**
	 * Plate number, owner and address, with the engine text. Null when no number was read.
	 */
	private InfoCollection readFields(TRECAPI engine) {
		String num = engine.TR_GetOCRFieldStringBuf(TFieldID.NUM);
		if(num == null || "".equals(num)){
			return null;
		}
		InfoCollection result = new InfoCollection();
		String name = engine.TR_GetOCRFieldStringBuf(TFieldID.NAME);
		result.setFieldString(TFieldID.NAME, name == null ? "" : name);
		String address = engine.TR_GetOCRFieldStringBuf(TFieldID.ADDRESS);
		result.setFieldString(TFieldID.ADDRESS, address == null ? "" : address);
		result.setFieldString(TFieldID.NUM, num);
		String allinfo = engine.TR_GetOCRStringBuf();
		result.setAllinfo(allinfo == null ? "" : allinfo);
		return result;
	}
}
