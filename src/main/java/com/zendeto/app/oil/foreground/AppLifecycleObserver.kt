/*
 * Keeps a foreground flag in step with the ON_START and ON_STOP events of whatever lifecycle it
 * observes. On each start it also opens a web socket connection, unless the splash activity check
 * says otherwise.
 */
package com.zendeto.app.oil.foreground

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context

import com.zendeto.app.oil.OilApplication
import com.zendeto.app.oil.websocket.WebSocketTool
import com.zendeto.framework.app.ui.ActivityCollections

import javax.inject.Inject

class AppLifecycleObserver @Inject constructor(context: Context) : LifecycleObserver {

    /**
     *  维护该变量： 是否app处于前台
     */
    var isVisibility: Boolean = false

    /**
     * Runs on every ON_START, so the connect call repeats each time the app returns to the
     * foreground, not only at first launch.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        // app处于前台
        isVisibility = true
        //如果欢迎页存在 则不启动
        if (ActivityCollections.getInstance().containsActivity("SplashActivity") == 0) {
            WebSocketTool.wsConnect(OilApplication.getInstance())
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        // app处于后台
        isVisibility = false
    }
}
