/*
 * Broadcast receiver whose onReceive is empty, so every broadcast it gets is ignored.
 */
package com.zendeto.app.oil.websocket.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <b>常用的处理消息的广播接收器</b>
 */

public class BasePushmsgBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
