package com.zendeto.framework.app.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Camera and album picks for the photo screens. A camera photo is written to external storage +
 * imageName when storage is mounted, else to the files directory + imageName (where the screens
 * read it back); results come back with request code 1 (camera) or 2 (album).
 */
public class PhotoUtil {

    public static String imageName = "/oil_photo.jpg";

    public static void photograph(Activity activity) {
        File file = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(Environment.getExternalStorageDirectory() + imageName)
                : new File(activity.getFilesDir() + imageName);
        Uri uri = FileProvider.getUriForFile(activity, "com.zendeto.app.oil.fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, 1);
    }

    public static void selectPictureFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 2);
    }

    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        return Util.bmpToByteArray(bitmap, needRecycle);
    }
}
