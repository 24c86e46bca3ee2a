/*
 * Downloads an APK from the URL in the start intent into a fixed folder on external storage, shows
 * progress in an ongoing notification, then opens the package installer and ends the app process.
 * startDownloadService checks the URL and starts the service. onStartCommand refuses a second
 * request while downloadStatus is DOWNLOAD_ING, posts the notification, and queues startDownload
 * on a shared pool thread. The worker writes the file and reports through two main-thread Handlers
 * using message codes. handler receives progress (0), finished (1) or stop (2). handMessage shows
 * an error toast and then forwards code 2 to handler.
 */
package com.zendeto.app.oil.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zendeto.app.oil.OilApplication;
import com.zendeto.app.oil.R;
import com.zendeto.framework.app.ui.ActivityCollections;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadService extends Service {

    /**
     * Used as the id of the ongoing progress notification and as the state code passed to
     * createNotification.
     */
    private static final int NOTIFY_DOW_ID = 100;
    /**
     * Selects the branch of createNotification that shows a toast and stops the service.
     */
    private static final int NOTIFY_OK_ID = 111;
    /**
     * Evaluated once when the class loads; the APK is always written to this folder plus
     * APP_APK_NAME.
     */
    private static final String DIRS = Environment.getExternalStorageDirectory().getAbsolutePath() + "/OilApp/apk/";
    private static final Logger logger = LoggerFactory.getLogger(DownloadService.class);

    public static final String APP_APK_NAME = "oilApp.apk";

    private File downFile;
    private Context mContext = this;
    private String dowUrl = "";
    private NotificationManager mNotificationManager;
    private Notification mNotification;

    /**
     * Last percentage posted to handler; sendMessage only ever raises it.
     */
    private int progress; // 当前完成进度
    private int fileSize; // 文件大小
    /**
     * Length of the latest chunk read; the notification shows it as the rate text, clamped to 0
     * when read has returned -1.
     */
    private int readSize; // 每次循环读取长度
    private int downSize; // 已下载完成的长度

    /**
     * onStartCommand refuses new work while this is DOWNLOAD_ING, so only one download runs per
     * service instance.
     */
    private DownloadStatus downloadStatus = DownloadStatus.DOWNLOAD_INIT;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; this id must match the channel id given to
        // NotificationCompat.Builder in createNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //android8.0适配
            String id = "com.oil.down";
            String channelName = "加油站安装包";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(id, channelName, importance);
            // Low importance with no vibration and no sound keeps the frequent progress updates
            // silent.
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A repeat start request during a download only shows a toast and leaves the running
            // task alone.
            if (downloadStatus == DownloadStatus.DOWNLOAD_ING) {
                Toast.makeText(this, "正在下载升级文件中，请稍候", Toast.LENGTH_SHORT).show();
                return super.onStartCommand(intent, flags, startId);
            }
            dowUrl = intent.getStringExtra("URL");
            // 验证下载的地址是否合法
            if (!matcherDownUrl(dowUrl)) {
                Toast.makeText(this, "下载路径非法", Toast.LENGTH_SHORT).show();
                stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }

            createNotification(NOTIFY_DOW_ID);
            // Set before the task is queued, so a request that arrives before the worker starts is
            // still rejected.
            downloadStatus = DownloadStatus.DOWNLOAD_ING;
            //使用线程池
            ThreadPoolManager.fixedThreadPool.execute(startDownload);
        } catch (Exception e) {
            // Any failure during setup stops the service and shows the exception message.
            logger.error(e.getMessage());
            stopSelf();
            Toast.makeText(this, "下载错误" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static void startDownloadService(Context mContext, String url) {
        if (null == mContext) {
            logger.error("startDownloadService context not be null");
            return;
        }
        // Empty or non-matching URLs never start the service; they only produce a log line and a
        // toast.
        if (!matcherDownUrl(url)) {
            logger.error("startDownloadService " + url + "  is not matches!");
            Toast.makeText(mContext, "下载地址解析失败", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(mContext, DownloadService.class);
        intent.putExtra("URL", url);
        mContext.startService(intent);
    }

    /**
     * 验证下载地址是否合法
     */
    private static boolean matcherDownUrl(String url) {
        // matches() requires Patterns.WEB_URL to cover the whole string, not just part of it.
        Pattern patternfor = Patterns.WEB_URL;
        return !TextUtils.isEmpty(url) && patternfor.matcher(url).matches();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the progress notification if the service ends before the download finishes.
        mNotificationManager.cancel(NOTIFY_DOW_ID);
        downloadStatus = DownloadStatus.DOWNLOAD_STOP;
    }

    /**
     * 初始化下载通知
     */

    private void createNotification(int state) {
        switch (state) {
            case NOTIFY_OK_ID:
                Toast.makeText(this, "下载完成", Toast.LENGTH_SHORT).show();
                stopSelf();
                break;
            case NOTIFY_DOW_ID:
                // setOnlyAlertOnce stops the many later notify calls for this notification from
                // alerting again.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "com.oil.down");
                builder.setOnlyAlertOnce(true);
                builder.setSmallIcon(R.drawable.ic_file_download_black_18dp);
                builder.setColor(Color.parseColor("#000000"));
                builder.setOngoing(true);
                mNotification = builder.build();

                // Custom layout for the notification body; handler updates this same RemoteViews
                // on each progress step.
                RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.download_notification_layout);
                rv.setTextViewText(R.id.fileName, "正在下载加油站安装包：" + APP_APK_NAME);
                mNotification.contentView = rv;
                break;
        }
        // The state code is used as the notification id, so the progress notification can be
        // refreshed and cancelled through NOTIFY_DOW_ID.
        mNotificationManager.notify(state, mNotification);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    RemoteViews contentView = mNotification.contentView;
                    // Keeps the value within the progress bar maximum of 100.
                    if (msg.arg1 <= 100) {
                        contentView.setTextViewText(R.id.rate, (readSize < 0 ? 0 : readSize) + "b/s" + "   " + msg.arg1 + "%");
                        contentView.setProgressBar(R.id.down_progress, 100, msg.arg1, false);
                    }
                    logger.error("DOWNLOAD PROGRESS:" + msg.arg1);
                    // Posting again with the same id refreshes the existing notification instead
                    // of adding a new one.
                    mNotificationManager.notify(NOTIFY_DOW_ID, mNotification);
                    break;
                case 1:
                    mNotificationManager.cancel(NOTIFY_DOW_ID);
                    // Code 1 is sent only after the whole stream was written, so the installer
                    // opens the complete file.
                    openFile(downFile);
                    break;
                case 2:
                    mNotificationManager.cancel(NOTIFY_DOW_ID);
                    stopSelf();
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handMessage = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(mContext, "服务器连接失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(mContext, "服务器端文件不存在，下载失败！", Toast.LENGTH_SHORT).show();
                    break;
            }
            handler.sendEmptyMessage(2);
        }
    };

    private Runnable startDownload = new Runnable() {
        @Override
        public void run() {
            // The same Runnable instance serves every download in this service, so the counters
            // start again from zero.
            fileSize = 0;
            readSize = 0;
            downSize = 0;
            progress = 0;
            InputStream inStream = null;
            FileOutputStream fileStream = null;

            try {
                URLConnection connection = new URL(dowUrl).openConnection();
                connection.connect();
                // getContentLength returns -1 when the server sends no length; sendMessage then
                // computes a negative percentage and posts no progress.
                fileSize = connection.getContentLength();
                inStream = connection.getInputStream();
                if (inStream != null) {
                    File dir = new File(DIRS);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Fixed name, so each download deletes and replaces the previous APK.
                    downFile = new File(DIRS + APP_APK_NAME);

                    if (downFile.exists()) {
                        downFile.delete();
                    }

                    downFile.createNewFile();
                    fileStream = new FileOutputStream(downFile);
                    // 1 MiB buffer; each chunk read is followed by a progress check.
                    byte[] buffer = new byte[1024 * 1024];
                    downloadStatus = DownloadStatus.DOWNLOAD_ING;
                    // The loop ends once read returns -1 at end of stream.
                    while ((readSize = inStream.read(buffer)) > 0) {
                        fileStream.write(buffer, 0, readSize);
                        downSize = downSize + readSize;
                        sendMessage(0);
                    }
                    handler.sendEmptyMessage(1);
                } else {
                    Log.d("tag", "error");
                    throw new RuntimeException("stream is null");
                }
            } catch (MalformedURLException e) {
                handMessage.sendEmptyMessage(0);
            } catch (IOException e) {
                handMessage.sendEmptyMessage(1);
            } catch (Exception e) {
                handMessage.sendEmptyMessage(0);
            } finally {

                try {
                    if (fileStream != null) {
                        fileStream.close();
                    }
                    if (inStream != null) {
                        inStream.close();
                    }
                } catch (IOException e) {
                    // A failure while closing either stream also reports code 0 through
                    // handMessage.
                    handMessage.sendEmptyMessage(0);
                }
            }
        }
    };

    public void sendMessage(int state) {
        // Doubles avoid integer truncation before scaling. Example: downSize 3,145,728 of fileSize
        // 10,485,760 gives 30. The value is posted only if it exceeds progress + 1, so each update
        // is at least 2 percent.
        double value = downSize;
        double divider = fileSize;
        int current = (int) (value / divider * 100);
        if (current > progress + 1) {
            progress = current;
            Message msg = handler.obtainMessage();
            msg.what = state;
            msg.arg1 = progress;
            handler.sendMessage(msg);
        }
    }

    /**
     * 打开下载的安装包
     */
    private void openFile(File file) {
        // Marks the download as finished, so a later start request is accepted again.
        downloadStatus = DownloadStatus.DOWNLOAD_STOP;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context context = OilApplication.Companion.getInstance();
            if (context == null) {
                return;
            }
            Uri uri = FileProvider.getUriForFile(context, "com.zendeto.app.oil.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        Context context = OilApplication.Companion.getInstance();
        if (context == null) {
            return;
        }
        context.startActivity(intent);
        // After 500 ms on the main thread, the service stops, every activity tracked by
        // ActivityCollections is destroyed and the whole app process is killed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSelf();
                ActivityCollections.getInstance().destroy();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 500);

    }

    /**
     * Returns the last percentage posted to the notification, which can trail the exact byte ratio
     * by up to 2 points.
     */
    public int getProgress() {
        return progress;
    }

    // 下载状态
    enum DownloadStatus {
        DOWNLOAD_INIT,
        DOWNLOAD_ING,
        DOWNLOAD_STOP
    }
}
