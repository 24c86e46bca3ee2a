package com.zendeto.framework.comm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Image size helpers.
 */
public class ImageUtil {

    /** Re-encodes the bitmap as JPEG at falling quality until it is at most maxKb kilobytes. */
    public static Bitmap compressImage(Bitmap image, int maxKb) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
