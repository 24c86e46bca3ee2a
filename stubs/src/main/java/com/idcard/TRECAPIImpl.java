// Stand-in for the OCR SDK's TRECAPIImpl (com.idcard) in this project, written from the app's
// calls.
package com.idcard;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * The engine is licensed: TR_StartUP must be given a time key the engine can verify. This
 * stand-in has no way to verify a key, so it refuses every key, and an engine that was not
 * started loads no image and recognises nothing.
 */
public class TRECAPIImpl implements TRECAPI, Serializable {

    private static final long serialVersionUID = 1L;

    public TRECAPIImpl() {
    }

    @Override
    public TStatus TR_StartUP(Context context, String timeKey) {
        return TStatus.TR_FAIL;
    }

    @Override
    public TStatus TR_ClearUP() {
        return TStatus.TR_OK;
    }

    @Override
    public String TR_GetEngineTimeKey() {
        return "";
    }

    @Override
    public TStatus TR_SetSupportEngine(TengineID engineId) {
        return TStatus.TR_FAIL;
    }

    @Override
    public TStatus TR_SetParam(TParam param, int value) {
        return TStatus.TR_FAIL;
    }

    @Override
    public TStatus TR_LoadMemBitMap(Bitmap bitmap) {
        return TStatus.TR_FAIL;
    }

    @Override
    public TStatus TR_FreeImage() {
        return TStatus.TR_OK;
    }

    @Override
    public int TR_BankJudgeExist4Margin(int left, int top, int right, int bottom) {
        return 0;
    }

    @Override
    public TStatus TR_RECOCR() {
        return TStatus.TR_FAIL;
    }

    @Override
    public TStatus TR_GetCardNumState() {
        return TStatus.TR_FAIL;
    }

    @Override
    public String TR_GetOCRFieldStringBuf(TFieldID field) {
        return "";
    }

    @Override
    public String TR_GetOCRStringBuf() {
        return "";
    }

    @Override
    public int TR_GetLineRect(int index) {
        return 0;
    }
}
