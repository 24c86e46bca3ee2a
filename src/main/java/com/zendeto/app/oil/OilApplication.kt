/*
 * Application class that sets up process-wide services when the app starts. onCreate publishes
 * this instance to FwContext and to the companion, then configures logcat logging. It registers a
 * PushMsgReceiver for two websocket broadcast actions, injects and attaches the lifecycle
 * observer, and starts Bugly crash reporting and SOTER. The receiver is kept in a field so
 * onTerminate can unregister it, while initCachePth creates the cache directory only when called.
 */
package com.zendeto.app.oil

import android.arch.lifecycle.ProcessLifecycleOwner
import android.content.IntentFilter
import android.os.Environment
import android.support.multidex.MultiDexApplication

import ch.qos.logback.classic.android.BasicLogcatConfigurator

import com.zendeto.app.oil.foreground.AppLifecycleObserver
import com.zendeto.app.oil.foreground.DaggerAppComponent
import com.zendeto.app.oil.websocket.receiver.PushMsgReceiver
import com.zendeto.framework.app.content.FwContext
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.soter.wrapper.SoterWrapperApi
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback
import com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult
import com.tencent.soter.wrapper.wrap_task.InitializeParam

import java.io.File

import javax.inject.Inject

import org.slf4j.LoggerFactory

/**
 * Oil Application
 */
class OilApplication : MultiDexApplication() {

    companion object {
        /**
         * Computed once from the external storage root, the first time the companion object is
         * used.
         */
        val cachePth = Environment.getExternalStorageDirectory().absolutePath + "/oil/cache/"
        // 方便全局调用
        var instance: OilApplication? = null
            /**
             * Renames the generated JVM getter so it does not clash with the explicit getInstance
             * function below, which would have the same JVM signature.
             */
            @JvmName("instanceValue") get
        fun getInstance(): OilApplication? = instance
        private val logger = LoggerFactory.getLogger(OilApplication::class.java)
    }

    /**
     * Set by the Dagger component during onCreate, so reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var appLifecycleObserver: AppLifecycleObserver
    private var pushMsgReceiver: PushMsgReceiver? = null

    override fun onCreate() {
        super.onCreate()
        FwContext.getInstance().setContext(this)
        instance = this

        // 配置 logcat
        BasicLogcatConfigurator.configureDefaultContext()

        // 注册广播监听
        pushMsgReceiver?.let {
            // Releases any receiver still held before the field is replaced by a new one.
            unregisterReceiver(it)
        }
        val pushMsgReceiver = PushMsgReceiver()
        this.pushMsgReceiver = pushMsgReceiver
        val intentFilter = IntentFilter()
        intentFilter.addAction("mpos.websocket.WebSocketService.ACTION_MESSAGE_READ") //注册未读消息的广播
        intentFilter.addAction("mpos.websocket.action.receive") // websocket消息接收广播
        registerReceiver(pushMsgReceiver, intentFilter)
        // App 生命周期
        DaggerAppComponent.builder()
            .application(this)
            .build()
            .inject(this)
        // Must follow inject(this), because appLifecycleObserver is only assigned there.
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)

        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
        // 初始化 SOTER 支持
        initSoterSupport()
    }

    /**
     * 初始化 soter 支持
     */
    private fun initSoterSupport() {
        val initializeParam = InitializeParam.InitializeParamBuilder()
            .setScenes(1)
            .build()
        // mGetIsSupportCallback is declared further down, but property initializers run during
        // construction, so it is already non-null when onCreate reaches this call.
        SoterWrapperApi.init(applicationContext, mGetIsSupportCallback, initializeParam)
    }

    override fun onTerminate() {
        super.onTerminate()
        pushMsgReceiver?.let {
            unregisterReceiver(it)
        }
    }

    /**
     * SOTER 支持检测回调
     */
    private val mGetIsSupportCallback = SoterProcessCallback<SoterProcessNoExtResult> { result ->
        logger.debug("soterdemo: get is support soter done. result: {}", result.toString())
    }

    /**
     * 初始化App本地缓存路径
     */
    fun initCachePth() {
        // mkdirs also creates any missing parent folders, and its boolean result is not checked.
        val path = File(cachePth)
        if (!path.exists()) {
            path.mkdirs()
        }
    }
}
