/*
 * Reads driving-licence fields from a camera frame or a still picture with the native engine. Both
 * paths build an RGB_565 bitmap rotated by WztUtils.currentOri, load it, run recognition, and copy
 * ten DL fields plus the engine's full text buffer into a new InfoCollection kept in the info
 * field. Unlike BankDecode, no line crop is made: only sourceBitmap is published through
 * CaptureActivity.takeBitmap and optionally saved. The context must be a CaptureActivity, since
 * both methods cast it.
 */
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

public class DriveDecode implements IEngineDecodeType{
	@SuppressWarnings("unused")
	private static final String TAG = "DriveDecode";
	/**
	 * Cleared at each call; it stays null unless a licence number was read.
	 */
	InfoCollection info = null;

	@Override
	public InfoCollection decodeByBitmap(byte[] rawResult, int widthPortrait, 
			int heightPortrait, Context context, TRECAPI engine) {
		info = null;
		// The NV21 preview bytes go through a quality-100 JPEG round trip to become a Bitmap.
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
		// A TR_FAIL load returns null right away, without calling TR_FreeImage.
		TStatus loadState = engine.TR_LoadMemBitMap(sourceBitmap);
		if(loadState == TStatus.TR_FAIL){
			DebugLog.i("engine load bitmap faild");
			return info;
		}

		// Uses the same margin check as the bank decoder; the code drives the scan box's alignment
		// lines and decides whether recognition runs.
		int ret = engine.TR_BankJudgeExist4Margin(rect.left, rect.top, rect.right, rect.bottom);
		CaptureActivity captureActivity = (CaptureActivity) context;
		captureActivity.getScanBoxView().setAlignmentLine(ret);
		DebugLog.i("finded ret:"+ret);

		// The accepted codes are 15, 7, 11 and 13; unlike BankDecode, 14 is not accepted here.
		if(ret == 15 || ret == 7 || ret == 11 || ret == 13){
			TStatus recStatus = engine.TR_RECOCR();
			DebugLog.i("recStatus:"+recStatus);
			if(recStatus != null && recStatus == TStatus.TR_OK){
				// A second gate: fields are read only when the engine's card-number state is also
				// TR_OK.
				TStatus ccNum = engine.TR_GetCardNumState();
				if(ccNum != null && ccNum == TStatus.TR_OK){
					String num = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_NUM);
					String name = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_NAME);
					String sex = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_SEX);

					String country = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_COUNTRY);
					String address = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_ADDRESS);
					String birthday = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_BIRTHDAY);
					String issueDate = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_ISSUE_DATE);
					String vehicleClass = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_CLASS);
					String validfrom = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_VALIDFROM);
					String validfor = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_VALIDFOR);

					// The summary is the engine's whole text buffer, not a string built from the
					// fields.
					String allinfo = engine.TR_GetOCRStringBuf();
					// Requires a non-empty number, whereas the picture path only rejects null.
					if(num != null && !"".equals(num)){
						@SuppressWarnings("unused")
						long before = System.currentTimeMillis();

						info = new InfoCollection();
						// The framing rectangle is copied into the result only on this camera
						// path.
						info.setFramingRectIntArr(new int[] { rect.left, rect.top,
								rect.right, rect.bottom });
						info.setFieldString(TFieldID.DL_NUM, num);
						info.setFieldString(TFieldID.DL_NAME, name);
						info.setFieldString(TFieldID.DL_SEX, sex);

						info.setFieldString(TFieldID.DL_COUNTRY, country);
						info.setFieldString(TFieldID.DL_ADDRESS, address);
						info.setFieldString(TFieldID.DL_BIRTHDAY, birthday);
						info.setFieldString(TFieldID.DL_ISSUE_DATE, issueDate);
						info.setFieldString(TFieldID.DL_CLASS, vehicleClass);
						info.setFieldString(TFieldID.DL_VALIDFROM, validfrom);
						info.setFieldString(TFieldID.DL_VALIDFOR, validfor);
						info.setAllinfo(allinfo);

						// Only the full bitmap is saved and published; this class leaves
						// CaptureActivity.smallBitmap unchanged.
						if(captureActivity.isSaveToData){
							WztUtils.saveBitmapToData(context, sourceBitmap, "sourceBitmap", WztUtils.Extension.png, 100);
						}
						CaptureActivity.takeBitmap = sourceBitmap;
					}
				}

			}
		}
		// Frees the engine's image on every path past a successful load.
		engine.TR_FreeImage();
		return info;
	}



	/**
	 * The picture path has no margin check and no card-number state check, and an empty but
	 * non-null number still yields a result.
	 */
	@Override
	public InfoCollection decodeByPicture(byte[] rawResult, int widthPortrait,
			int heightPortrait, Context context, TRECAPI engine) {
		info = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap sourceBitmap = BitmapFactory.decodeByteArray(rawResult, 0, rawResult.length, opts);
		sourceBitmap = WztUtils.adjustPhotoRotation(sourceBitmap, WztUtils.currentOri);

		CaptureActivity captureActivity = (CaptureActivity) context;
		// With isDecodeInRect set, the bitmap is cut to the framing rectangle before loading: a
		// rect of (50, 100, 650, 500) yields a 600 by 400 image.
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
			String num = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_NUM);
			String name = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_NAME);
			String sex = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_SEX);
			String country = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_COUNTRY);
			String address = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_ADDRESS);
			String birthday = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_BIRTHDAY);
			String issueDate = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_ISSUE_DATE);
			String vehicleClass = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_CLASS);
			String validfrom = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_VALIDFROM);
			String validfor = engine.TR_GetOCRFieldStringBuf(TFieldID.DL_VALIDFOR);
			
			String allinfo = engine.TR_GetOCRStringBuf();

			if(num != null){
				@SuppressWarnings("unused")
				long before = System.currentTimeMillis();

				info = new InfoCollection();
				info.setFieldString(TFieldID.DL_NUM, num);
				info.setFieldString(TFieldID.DL_NAME, name);
				info.setFieldString(TFieldID.DL_SEX, sex);
				info.setFieldString(TFieldID.DL_COUNTRY, country);
				info.setFieldString(TFieldID.DL_ADDRESS, address);
				info.setFieldString(TFieldID.DL_BIRTHDAY, birthday);
				info.setFieldString(TFieldID.DL_ISSUE_DATE, issueDate);
				info.setFieldString(TFieldID.DL_CLASS, vehicleClass);
				info.setFieldString(TFieldID.DL_VALIDFROM, validfrom);
				info.setFieldString(TFieldID.DL_VALIDFOR, validfor);
				// The framing rectangle is not set here, so it keeps its default four zeros.
				info.setAllinfo(allinfo);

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
