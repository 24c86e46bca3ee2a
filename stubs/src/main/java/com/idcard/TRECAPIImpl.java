// Stand-in for the OCR SDK's TRECAPIImpl (com.idcard) in this project, written from the app's
// calls. The closed OCR engine is replaced by reading a QR code or barcode with zxing.
package com.idcard;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * TR_RECOCR reads a QR code or barcode in the loaded bitmap. Its text holds the card's fields as
 * lines "FIELDNAME=value" (FIELDNAME is a TFieldID name, e.g. TBANK_NUM=6222...); a text without
 * '=' is the card number of the engine chosen with TR_SetSupportEngine.
 * TR_GetLineRect gives the code's bounding box in the bitmap: 0 orientation (always 0),
 * 1 left, 2 top, 3 right, 4 bottom.
 */
public class TRECAPIImpl implements TRECAPI, Serializable {

    private static final long serialVersionUID = 1L;

    /** TR_BankJudgeExist4Margin result meaning all four card edges are in the frame. */
    private static final int ALL_EDGES = 15;

    private TengineID engineId;
    private int recMode;
    private transient Bitmap bitmap;
    private String text = "";
    private final HashMap<String, String> fields = new HashMap<>();
    private final int[] lineRect = new int[5];

    public TRECAPIImpl() {
    }

    @Override
    public TStatus TR_StartUP(Context context, String timeKey) {
        return TStatus.TR_OK;
    }

    @Override
    public TStatus TR_ClearUP() {
        bitmap = null;
        clearResult();
        return TStatus.TR_OK;
    }

    @Override
    public String TR_GetEngineTimeKey() {
        return "";
    }

    @Override
    public TStatus TR_SetSupportEngine(TengineID engineId) {
        this.engineId = engineId;
        return TStatus.TR_OK;
    }

    @Override
    public TStatus TR_SetParam(TParam param, int value) {
        if (param == TParam.T_SET_RECMODE) {
            recMode = value;
        }
        return TStatus.TR_OK;
    }

    @Override
    public TStatus TR_LoadMemBitMap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return bitmap == null ? TStatus.TR_FAIL : TStatus.TR_OK;
    }

    @Override
    public TStatus TR_FreeImage() {
        bitmap = null;
        return TStatus.TR_OK;
    }

    @Override
    public int TR_BankJudgeExist4Margin(int left, int top, int right, int bottom) {
        return bitmap != null ? ALL_EDGES : 0;
    }

    @Override
    public TStatus TR_RECOCR() {
        clearResult();
        if (bitmap == null) {
            return TStatus.TR_FAIL;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        Result result;
        try {
            result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (ReaderException e) {
            return TStatus.TR_FAIL;
        }
        text = result.getText() == null ? "" : result.getText();
        if (text.isEmpty()) {
            return TStatus.TR_FAIL;
        }
        if (text.indexOf('=') >= 0) {
            for (String line : text.split("\r?\n")) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    fields.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } else {
            fields.put(numberField().name(), text.trim());
        }
        setLineRect(result.getResultPoints(), width, height);
        return TStatus.TR_OK;
    }

    @Override
    public TStatus TR_GetCardNumState() {
        String number = fields.get(numberField().name());
        return number != null && !number.isEmpty() ? TStatus.TR_OK : TStatus.TR_FAIL;
    }

    @Override
    public String TR_GetOCRFieldStringBuf(TFieldID field) {
        String value = fields.get(field.name());
        return value == null ? "" : value;
    }

    @Override
    public String TR_GetOCRStringBuf() {
        return text;
    }

    @Override
    public int TR_GetLineRect(int index) {
        return index >= 0 && index < lineRect.length ? lineRect[index] : 0;
    }

    private TFieldID numberField() {
        if (engineId == TengineID.TIDBANK) {
            return TFieldID.TBANK_NUM;
        }
        if (engineId == TengineID.TIDJSZCARD) {
            return TFieldID.DL_NUM;
        }
        return TFieldID.NUM;
    }

    private void clearResult() {
        text = "";
        fields.clear();
        for (int i = 0; i < lineRect.length; i++) {
            lineRect[i] = 0;
        }
    }

    /** Bounding box of the code's points, at least one pixel each way and inside the bitmap. */
    private void setLineRect(ResultPoint[] points, int width, int height) {
        float left = 0;
        float top = 0;
        float right = width;
        float bottom = height;
        if (points != null && points.length > 0) {
            left = Float.MAX_VALUE;
            top = Float.MAX_VALUE;
            right = -Float.MAX_VALUE;
            bottom = -Float.MAX_VALUE;
            for (ResultPoint point : points) {
                if (point == null) {
                    continue;
                }
                left = Math.min(left, point.getX());
                top = Math.min(top, point.getY());
                right = Math.max(right, point.getX());
                bottom = Math.max(bottom, point.getY());
            }
            if (left > right) {
                left = 0;
                top = 0;
                right = width;
                bottom = height;
            }
        }
        int l = Math.max(0, Math.min(width - 1, (int) left));
        int t = Math.max(0, Math.min(height - 1, (int) top));
        lineRect[0] = 0;
        lineRect[1] = l;
        lineRect[2] = t;
        lineRect[3] = Math.max(l + 1, Math.min(width, (int) Math.ceil(right)));
        lineRect[4] = Math.max(t + 1, Math.min(height, (int) Math.ceil(bottom)));
    }
}
