package com.zendeto.framework.app.rpc.retrofit;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Writes a downloaded body to a file in the app's cache directory and reports failures to the
 * CallBack.
 */
public class DownLoadManager {

    private final CallBack callBack;

    private DownLoadManager(CallBack callBack) {
        this.callBack = callBack;
    }

    public static DownLoadManager getInstance(CallBack callBack) {
        return new DownLoadManager(callBack);
    }

    public boolean writeResponseBodyToDisk(Context context, ResponseBody body) {
        File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
                "download_" + System.currentTimeMillis());
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(e);
            }
            return false;
        }
    }
}
