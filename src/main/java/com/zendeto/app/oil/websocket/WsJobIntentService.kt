/*
 * Runs the app's websocket push channel as a background job: a notify request carries a type and
 * content, and when both pass the checks the content goes to OkWebSocketClient.startRequest,
 * otherwise the socket is closed and the service stopped. Text handed to receiveMessage is checked
 * as a JSON object, its header is read through WebSocketPackageUtil and its body is parsed into
 * PushBillMsgBean objects. Each bean is broadcast in-app with action
 * "mpos.websocket.action.receive", posted as a notification whose tap broadcasts
 * ACTION_MESSAGE_READ with the bean, or both. A nested receiver connects or stops the socket as
 * network availability changes.
 */
package com.zendeto.app.oil.websocket

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.JobIntentService
import android.support.v4.app.NotificationCompat
import android.text.TextUtils
import android.util.Log

import com.zendeto.app.oil.OilApplication
import com.zendeto.app.oil.R
import com.zendeto.framework.app.rpc.retrofit.NetworkUtil
import com.google.gson.Gson

import java.io.Serializable
import java.util.ArrayList

import org.json.JSONObject
import org.slf4j.LoggerFactory

class WsJobIntentService : JobIntentService() {

    /**
     * Fetched lazily by showNotification and reused afterwards.
     */
    private var manager: NotificationManager? = null
    /**
     * Together with content, copied from the latest notify request in onHandleWork; runCode reads
     * content from this field, so it must be set before runCode runs.
     */
    private var type: Int = -1
    private var content: String = ""

    private val logger = LoggerFactory.getLogger("wss")!!

    override fun onCreate() {
        super.onCreate()
        // On Android O and above a notification posted to a missing channel is not shown, so the
        // channel is created here before receiveMessage can post one.
        createNotification()
        logger.debug("ws--onCreate ")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logger.debug("ws--onStartCommand ")
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
            logger.debug("ws--onDestroy ")
    }

    override fun onHandleWork(intent: Intent) {
        // Only the notify action is handled; any other intent is ignored.
        if ("mpos.websocket.action.notify" == intent.action) {
            type = intent.getIntExtra(FLAG_TYPE, -1)
            content = intent.getStringExtra(FLAG_TYPE_CONTENT)
            logger.debug("ws--onHandleIntent type:${type}   ${content}")
            // A type of 1 to 4 with non-empty content starts the socket request; anything else
            // closes the socket and stops the service.
            if(checkType(type) && checkContent(content)) {
                runCode()
            }else{
                stopWebService(this)
            }
        }
    }

    private fun checkContent(content: String): Boolean {
        if(TextUtils.isEmpty(content)){
            return false
        }
        return true
    }

    private fun runCode() {
        OkWebSocketClient.startRequest(this, content)
    }

    fun receiveMessage(text: String) {
        // Text that is null, empty or not a JSON object is dropped silently, as is a header that
        // fails to unpack.
        if (!checkDataValidJSON(text)) {
            return
        }

        val messageBody = unpackMessageHeader(text)?:return
        // Packages whose header SCH equals 1 are skipped with no broadcast and no notification.
        if(1 != messageBody.SCH){
            val unpackMessageBody = unpackMessageBody(messageBody.msgStr)
            unpackMessageBody.forEach { bean ->
                val appObserver = OilApplication.getInstance()?.appLifecycleObserver
                // While the app is visible, a "W001" bean is only broadcast to the running app and
                // gets no notification; return@forEach moves on to the next bean.
                if (appObserver!=null && appObserver.isVisibility && "W001" == bean.CODE) {
                    val intent = Intent().apply {
                        putExtra("data", bean as Serializable?)
                        action = "mpos.websocket.action.receive"
                        setPackage(packageName)
                    }
                    sendBroadcast(intent)
                    return@forEach
                }
                // Arguments run left to right, so with NotificationId at 1 the notify id is 311 +
                // 1 = 312, the PendingIntent request code is also 312 and NotificationId becomes
                // 2, giving 313 for the next message; the conversation_id extra is always 311.
                showNotification(NOTIFICATION_FLAG + NotificationId, buildNotification(notificationPendingIntent(bean, NOTIFICATION_FLAG), NOTIFICATION_FLAG + NotificationId++, "${bean.TITLE}", "${bean.TITLE}", "${bean.CONTENT}"))
                val observer = OilApplication.getInstance()?.appLifecycleObserver
                // Any other bean that arrives while the app is visible is broadcast as well as
                // notified.
                if(observer != null && observer.isVisibility){
                    val intent = Intent().apply {
                        putExtra("data", bean as Serializable?)
                        action = "mpos.websocket.action.receive"
                        setPackage(packageName)
                    }
                    sendBroadcast(intent)
                }
            }
        }
    }

    /**
     * Returns null when WebSocketPackageUtil leaves unpackBean unset, which makes receiveMessage
     * stop.
     */
    private fun unpackMessageHeader(msg: String): WebSocketPackageUtil.WebSocketPackageHeader? {
        WebSocketPackageUtil().apply {
            unpack(msg)
            return unpackBean
        }
    }

    /**
     * Returns at most one bean: empty text or a Gson failure gives an empty list, and the failure
     * is only logged.
     */
    private fun unpackMessageBody(msg: String): ArrayList<PushBillMsgBean> {
        var beans = ArrayList<PushBillMsgBean>()
        var bean: PushBillMsgBean
        try {
            if(TextUtils.isEmpty(msg)){
                return beans
            }
            bean = Gson().fromJson(msg, PushBillMsgBean::class.java)
            val info = bean.INFO
            // INFO is kept only in its string form in infoStr, which PushMsgReceiver later parses
            // with Gson into the detail bean for the bean's CODE.
            if(info!=null){
                bean.infoStr = "${info}"
                bean.INFO = null
            }
            beans.add(bean)
        } catch (e: Exception) {
            logger.error(e.toString())
        }
        return beans
    }

    private var NotificationId = 1
    private val NOTIFICATION_FLAG = 311
    /**
     * Builds the broadcast Intent a notification tap fires: it carries the bean under "data" and
     * the given id under "conversation_id", and FLAG_INCLUDE_STOPPED_PACKAGES lets it reach
     * receivers of a stopped app.
     */
    private fun notificationPendingIntent(unpackBean: PushBillMsgBean, id: Int): Intent {
        val bundle = Bundle()
        bundle.putSerializable("data", unpackBean as Serializable)
        val resultIntent = Intent().addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES).setAction("mpos.websocket.WebSocketService.ACTION_MESSAGE_READ")
                .putExtra("conversation_id", id)
                .putExtras(bundle)
        return resultIntent
    }

    private fun checkDataValidJSON(data: String?): Boolean {
        if (null == data)
            return false
        if (TextUtils.isEmpty(data))
            return false
        try {
            JSONObject(data)
        } catch (e: Exception) {
            return false
        }

        return true
    }

    private var CHANNEL_ONE_ID = "com.oil.cn"
    private var CHANNEL_ONE_NAME = "Channel oil"
    private fun createNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.setShowBadge(true)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager?.createNotificationChannel(notificationChannel)
        }
    }

    private fun buildNotification(intent: Intent?, id: Int, ticker: String, title: String, msg: String): Notification? {
        // Each notification has its own request code, so FLAG_UPDATE_CURRENT does not overwrite
        // the extras of an earlier notification's PendingIntent that shares the same action.
        val pendingIntent = if (null == intent) null else PendingIntent.getBroadcast(applicationContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val builder = NotificationCompat.Builder(this,CHANNEL_ONE_ID )
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_nitification_logo))
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setTicker(ticker)
                .setContentTitle("${title}")
                .setContentText("${msg}")
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)

        val notification: Notification
        // Before API 16 the builder's notification property is used in place of build().
        if (Build.VERSION.SDK_INT >= 16) {
            notification = builder.build()
        } else {
            notification = builder.notification
        }
        // Auto-cancel is set on the flags as well as on the builder, so the notification is
        // removed once tapped.
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL

        // 设置状态栏的通知灯颜色
        notification.ledARGB = 0xFF
        notification.ledOnMS = 500
        //灯光熄灭的时长
        notification.ledOffMS = 5000
        // FLAG_SHOW_LIGHTS makes the led fields set above take effect.
        notification.flags = notification.flags or Notification.FLAG_SHOW_LIGHTS
        return notification
    }

    private fun showNotification(notificationId: Int, notify: Notification?) {
        // The manager is looked up once and cached; a failed lookup is logged and nothing is
        // posted, and a null notification is skipped too.
        if (null == manager) {
            manager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        if (null == manager) {
            logger.error( "NotificationManager requst fail")
            return
        }
        if (null != notify) {
            manager?.notify(notificationId, notify)
        }
    }

    /**
     * Reconnects through WebSocketTool when the network is available and stops the socket
     * otherwise.
     */
    class NetworkInfoReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if(NetworkUtil.isNetworkAvailable(context)){
                WebSocketTool.wsConnect(context)
                Log.d("NetworkInfoReceiver", " --startActionNotify")
            }else{
                WebSocketTool.wsStop(context)
                Log.d("NetworkInfoReceiver", " --stopWebService")
            }
        }

    }



    /**
     * Accepts 1 to 4 inclusive: 2, sent by startActionNotifyPhoneNum, passes, while the default
     * -1, or 0 or 5, fails.
     */
    private fun checkType(type:Int):Boolean{
        if(type > 0 && type <= 4){
            return true
        }
        return false
    }

    companion object {
        private const val jobId = 10112
        const val FLAG_TYPE = "type"
        const val FLAG_TYPE_CONTENT = "type_content"

        /**
         * From Android O the work is queued as a job under jobId; older versions start the service
         * directly, which JobIntentService also routes to onHandleWork.
         */
        private fun enqueueWorkIntent(context: Context, intent: Intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                JobIntentService.enqueueWork(context, WsJobIntentService::class.java, jobId, intent)
            } else {
                context.startService(intent)
            }
        }

        private fun startActionNotify(context: Context, type: Int, content: String) {
            var intent = Intent(context, WsJobIntentService::class.java).apply {
                action = "mpos.websocket.action.notify"
                putExtra(FLAG_TYPE, type)
                putExtra(FLAG_TYPE_CONTENT, content)
            }
            enqueueWorkIntent(context, intent)
        }

        /**
         * Queues a notify request with type 2 and the phone number as the content later sent to
         * OkWebSocketClient.startRequest.
         */
        fun startActionNotifyPhoneNum(context: Context, phoneNum: String) {
            startActionNotify(context, 2, phoneNum)
        }

        /**
         * Closes the client's socket first, then stops this service.
         */
        fun stopWebService(context: Context) {
            OkWebSocketClient.closeWebSocket()
            context.stopService(Intent(context, WsJobIntentService::class.java))
        }
    }
}
