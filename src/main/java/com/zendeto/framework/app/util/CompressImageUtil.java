/*
 * Shrinks an image file to the CompressConfig limits, writes it as a JPEG in the app cache
 * directory, and reports the outcome through a CompressListener. The file is first read for its
 * bounds only, to choose a power-of-two sample size. It is then decoded at that size, re-encoded
 * at falling quality until small enough, and written out.
 */
package com.zendeto.framework.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks a picture file to the CompressConfig limits and writes the result as a JPEG in the cache
 * directory; the listener gets its path.
 */
public class CompressImageUtil {

    private final Context context;
    private final CompressConfig config;

    public CompressImageUtil(Context context, CompressConfig config) {
        this.context = context;
        this.config = config;
    }

    public void compress(String imagePath, CompressListener listener) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int sample = 1;
        // The sample doubles until the longest side divided by it fits maxPixel. For example, a
        // 4000-pixel side with the default 1280 goes through 1, 2 and then 4, ending at 1000
        // pixels.
        while (Math.max(options.outWidth, options.outHeight) / sample > config.getMaxPixel()) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            listener.onCompressFailed(imagePath, "图片读取失败");
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops by 10 from 90 and stops at 10, so the result can stay above maxSize.
        while (out.size() > config.getMaxSize() && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File file = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        // A write failure reports the source path and skips the success call.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
        } catch (Exception e) {
            listener.onCompressFailed(imagePath, e.getMessage());
            return;
        }
        listener.onCompressSuccess(file.getPath());
    }

    public interface CompressListener {
        void onCompressSuccess(String imgPath);

        void onCompressFailed(String imgPath, String msg);
    }
}
