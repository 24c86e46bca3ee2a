// Stand-in for the OCR SDK's TRECAPI (com.idcard) in this project, written from the app's calls.
package com.idcard;

import android.content.Context;
import android.graphics.Bitmap;

/** The recognition engine: load a bitmap, recognise it, then read the fields. */
public interface TRECAPI {
    TStatus TR_StartUP(Context context, String timeKey);

    TStatus TR_ClearUP();

    String TR_GetEngineTimeKey();

    TStatus TR_SetSupportEngine(TengineID engineId);

    TStatus TR_SetParam(TParam param, int value);

    TStatus TR_LoadMemBitMap(Bitmap bitmap);

    TStatus TR_FreeImage();

    int TR_BankJudgeExist4Margin(int left, int top, int right, int bottom);

    TStatus TR_RECOCR();

    TStatus TR_GetCardNumState();

    String TR_GetOCRFieldStringBuf(TFieldID field);

    String TR_GetOCRStringBuf();

    int TR_GetLineRect(int index);
}
