/*
 * Reads bank card fields from a camera frame or a still picture using the native engine. Both
 * paths decode the bytes into an RGB_565 bitmap, rotate it by WztUtils.currentOri, load it into
 * the engine and run recognition. They then read the five TBANK fields and, when a number is
 * present, crop the recognised line into a small bitmap. Results go into a new InfoCollection held
 * in the info field, and the bitmaps are also published through CaptureActivity's static
 * takeBitmap and smallBitmap. The context passed in must be a CaptureActivity, because both
 * methods cast it.
 */
package com.evrozo.ocr.scanner.engine.type;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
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

public class BankDecode implements IEngineDecodeType{

	@SuppressWarnings("unused")
	private static final String TAG = "BankDecode";
	/**
	 * Reset at the start of each call; it stays null unless a card number was read.
	 */
	InfoCollection info = null;
	
	@Override
	public InfoCollection decodeByBitmap(byte[] rawResult, int widthPortrait, int heightPortrait,
			Context context, TRECAPI engine) {
		info = null;
		
		// The preview frame is NV21; it is re-encoded as a full-frame JPEG at quality 100 and
		// decoded back, which is how a Bitmap is obtained from the raw YUV bytes.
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
		// The framing rectangle in preview coordinates; its edges go to the engine's margin check
		// and are later copied into the result.
		Rect rect = CameraManager.getFramingRectInPreview();
		
		Bitmap sourceBitmap = WztUtils.adjustPhotoRotation(createBitmap, WztUtils.currentOri);
		
		// On TR_FAIL the method returns null at once, before TR_FreeImage is reached.
		TStatus loadState = engine.TR_LoadMemBitMap(sourceBitmap);
		if(loadState == TStatus.TR_FAIL){
			DebugLog.i("engine load bitmap faild");
			return info;
		}
	
		// The returned code is passed to the scan box to draw alignment lines, and it also decides
		// whether recognition runs.
		int ret = engine.TR_BankJudgeExist4Margin(rect.left, rect.top, rect.right, rect.bottom);
		CaptureActivity captureActivity = (CaptureActivity) context;
		captureActivity.getScanBoxView().setAlignmentLine(ret);
		DebugLog.i("finded ret:"+ret);

		// Recognition runs only for codes 15, 7, 11, 13 or 14; any other code goes straight to
		// freeing the image and returns null.
		if(ret == 15 || ret == 7 || ret == 11 || ret == 13 || ret == 14){
			TStatus recStatus = engine.TR_RECOCR();
			DebugLog.i("recStatus:"+recStatus);
			if(recStatus != null && recStatus == TStatus.TR_OK){
				// Index 0 of TR_GetLineRect gives the orientation flag, and indexes 1 to 4 give
				// the left, top, right and bottom used as the crop box below.
				int left = engine.TR_GetLineRect(1);
				int top = engine.TR_GetLineRect(2);
				int right = engine.TR_GetLineRect(3);
				int buttom = engine.TR_GetLineRect(4);
				int orientation = engine.TR_GetLineRect(0); 
				String num = engine.TR_GetOCRFieldStringBuf(TFieldID.TBANK_NUM);
				String name = engine.TR_GetOCRFieldStringBuf(TFieldID.TBANK_NAME);
				String orgCode = engine.TR_GetOCRFieldStringBuf(TFieldID.TBANK_ORGCODE);
				String className = engine.TR_GetOCRFieldStringBuf(TFieldID.TBANK_CLASS);
				String cardName = engine.TR_GetOCRFieldStringBuf(TFieldID.TBANK_CARD_NAME);
				
				// A labelled multi-line summary; a field the engine returns as null appears as the
				// text "null" here.
				String allinfo = "银行卡号: " +num +"\n发卡行    : "+name +"\n机构代码: "+orgCode+"\n卡种         : "+className+"\n卡名         : "+cardName + "\n";
				
				// Only the number is checked; the other fields may be null and are stored as they
				// are.
				if(num != null){
					@SuppressWarnings("unused")
					long before = System.currentTimeMillis();
					Bitmap smallbitmap = null;
					// Crop example: left 40, top 300, right 600, bottom 360 gives a 560 by 60
					// bitmap. A zero width or height leaves smallbitmap null.
					if(sourceBitmap != null && widthPortrait !=0 && heightPortrait != 0){
						// When orientation is 1, the whole bitmap is first turned 180 degrees and
						// the crop is taken from the turned copy; otherwise it comes from
						// sourceBitmap directly.
						if(orientation == 1){
							Matrix matrix = new Matrix();
							matrix.postRotate(180);
							Bitmap rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
							if(rotatedBitmap != null){
								smallbitmap = Bitmap.createBitmap(rotatedBitmap, left, top, right - left, buttom - top);
							}
						}else{
							smallbitmap = Bitmap.createBitmap(sourceBitmap, left, top, right - left, buttom - top);
						}
					}
					
					info = new InfoCollection();
					// Only the camera path records the framing rectangle; decodeByPicture leaves
					// the default four zeros.
					info.setFramingRectIntArr(new int[] { rect.left, rect.top, rect.right, rect.bottom });
					info.setFieldString(TFieldID.TBANK_NUM, num);
					info.setFieldString(TFieldID.TBANK_NAME, name);
					info.setFieldString(TFieldID.TBANK_ORGCODE, orgCode);
					info.setFieldString(TFieldID.TBANK_CLASS, className);
					info.setFieldString(TFieldID.TBANK_CARD_NAME, cardName);
					info.setAllinfo(allinfo);

					// Saves both bitmaps as PNG when the activity's flag is set; smallbitmap may
					// be null here if the size checks failed.
					if(captureActivity.isSaveToData){
						WztUtils.saveBitmapToData(context, sourceBitmap, "sourceBitmap", WztUtils.Extension.png, 100);
						WztUtils.saveBitmapToData(context, smallbitmap, "smallBitmap", WztUtils.Extension.png, 100);
					}
					// These static fields let the activity read the images after this call
					// returns, and each successful read overwrites them.
					CaptureActivity.takeBitmap = sourceBitmap;
					CaptureActivity.smallBitmap = smallbitmap;
				}
			}
		} 
		// Releases the engine's image on every path that got past a successful load.
		engine.TR_FreeImage();
		return info;
	}

	/**
	 * Follows the same flow for an encoded still picture, but with no margin check or alignment
	 * update, so recognition always runs once the image loads.
	 */
	@Override
	public InfoCollection decodeByPicture(byte[] rawResult, int widthPortrait,
			int heightPortrait, Context context, TRECAPI engine) {
		info = null;
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		// Here rawResult is an encoded image, so it is decoded directly instead of going through
		// YuvImage.
		Bitmap sourceBitmap = BitmapFactory.decodeByteArray(rawResult, 0, rawResult.length, opts);
		sourceBitmap = WztUtils.adjustPhotoRotation(sourceBitmap, WztUtils.currentOri);
		
		CaptureActivity captureActivity = (CaptureActivity) context;
		// With isDecodeInRect set, only the framing rectangle is kept: a rect of (100, 200, 700,
		// 600) leaves a 600 by 400 bitmap, and the later line crop is taken within it.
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
			int left = engine.TR_GetLineRect(1);
			int top = engine.TR_GetLineRect(2);
			int right = engine.TR_GetLineRect(3);
			int buttom = engine.TR_GetLineRect(4);
			int orientation = engine.TR_GetLineRect(0);
			
			String num = engine.TR_GetOCRFieldStringBuf(TFieldID.TBANK_NUM);
			String name = engine.TR_GetOCRFieldStringBuf(TFieldID.TBANK_NAME);
			String orgCode = engine.TR_GetOCRFieldStringBuf(TFieldID.TBANK_ORGCODE);
			String className = engine.TR_GetOCRFieldStringBuf(TFieldID.TBANK_CLASS);
			String cardName = engine.TR_GetOCRFieldStringBuf(TFieldID.TBANK_CARD_NAME);
			
			String allinfo = "银行卡号: " +num +"\n发卡行    : "+name +"\n机构代码: "+orgCode+"\n卡种         : "+className+"\n卡名         : "+cardName + "\n";
			
			if(num != null){
				Bitmap smallbitmap = null;
				@SuppressWarnings("unused")
				long before = System.currentTimeMillis();
				
				if(sourceBitmap != null && widthPortrait !=0 && heightPortrait != 0){
					if(orientation == 1){
						Matrix matrix = new Matrix();
						matrix.postRotate(180);
						Bitmap rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
						if(rotatedBitmap != null){
							smallbitmap = Bitmap.createBitmap(rotatedBitmap, left, top, right - left, buttom - top);
						}
					}else{
						smallbitmap = Bitmap.createBitmap(sourceBitmap, left, top, right - left, buttom - top);
					}
				}
				
				info = new InfoCollection();
				info.setFieldString(TFieldID.TBANK_NUM, num);
				info.setFieldString(TFieldID.TBANK_NAME, name);
				info.setFieldString(TFieldID.TBANK_ORGCODE, orgCode);
				info.setFieldString(TFieldID.TBANK_CLASS, className);
				info.setFieldString(TFieldID.TBANK_CARD_NAME, cardName);
				info.setAllinfo(allinfo);

				if(captureActivity.isSaveToData){
					WztUtils.saveBitmapToData(context, sourceBitmap, "sourceBitmap", WztUtils.Extension.png, 100);
					WztUtils.saveBitmapToData(context, smallbitmap, "smallBitmap", WztUtils.Extension.png, 100);
				}
				CaptureActivity.takeBitmap = sourceBitmap;
				CaptureActivity.smallBitmap = smallbitmap;
			}
		}
		engine.TR_FreeImage();
		return info;
	}

}
