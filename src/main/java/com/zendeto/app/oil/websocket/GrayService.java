/*
 * Foreground service that builds a notification on each start command, calls startForeground with
 * it, and then at once calls stopForeground(true) to drop the notification and stopSelf to end the
 * service. It is launched through the static startGrayService helper. Binding is not supported.
 */
package com.zendeto.app.oil.websocket;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.zendeto.app.oil.R;

/**
 * <b>APP 灰色进程</b>
 * 前台服务
 */

public class GrayService extends Service {

    private static final String TAG = "GrayService";
    /**
     * Notification ID handed to startForeground; the same ID is used on every start.
     */
    public static final int GRAY_SERVICE_ID = -1001;// 进程通知栏 ID
    private static final int ALARM_INTERVAL = 300000;// 5分钟
    private static final int WAKE_REQUEST_CODE = 6666;// 请求码


    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The builder is tied to the "com.oil.ing" notification channel ID.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext(), "com.oil.ing");
        builder.setOnlyAlertOnce(true);// 不重复震动
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_nitification_logo));
        builder.setColor(Color.parseColor("#000000"));// 设置小图标同形状的 icon 颜色
        builder.setSmallIcon(R.drawable.ic_camera);
        startForeground(GRAY_SERVICE_ID, builder.build());

        // Passing true also removes the notification that startForeground just posted.
        stopForeground(true);
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Any bind attempt fails with this exception, so the service can only be started.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 开启灰色进程
     *
     */
    public static void startGrayService(Context context) {
        // Goes through startService, so each call runs onStartCommand once.
        context.startService(new Intent(context, GrayService.class));
    }
}
