/*
 * A started Android service that turns push messages into system notifications and in-app
 * broadcasts. Each start command first registers the notification channel on Android O and later,
 * then onHandleIntent reads the type and content extras of an ACTION_NOTIFICATION intent and
 * either calls runCode or stops the service. receiveMessage takes a raw message and checks that it
 * is a JSON object. It then unpacks a header with WebSocketPackageUtil and parses the body with
 * Gson into PushBillMsgBean items. Depending on app visibility and the bean code, it broadcasts
 * each item, posts a notification for it, or does both. onDestroy closes the shared
 * OkWebSocketClient socket, and the companion object holds the start, stop and connectivity
 * helpers used from outside.
 */
package com.zendeto.app.oil.websocket

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.text.TextUtils
import android.util.Log

import com.zendeto.app.oil.OilApplication
import com.zendeto.app.oil.R
import com.zendeto.framework.sharedpreferences.SpManager
import com.google.gson.Gson

import org.json.JSONObject
import org.slf4j.LoggerFactory

class WebSocketService : Service() {
    /**
     * Last type and content extras read by onHandleIntent; type stays -1 when the intent has no
     * FLAG_TYPE extra.
     */
    private var type = -1
    private var content = ""
    private val logger = LoggerFactory.getLogger("wss")
    private var CHANNEL_ONE_ID = "com.oil.cn"
    private var CHANNEL_ONE_NAME = "Channel oil"
    private var connectStatus = WS_ConnectStatus.START
    /**
     * Counter added to NOTIFICATION_FLAG to give each notification's PendingIntent its own request
     * code; post-increment means the first uses NOTIFICATION_FLAG + 1, the next + 2.
     */
    private var NotificationId = 1
    /**
     * True from onCreate until onDestroy.
     */
    private var running = false
    /**
     * Filled lazily by showNotification and reused afterwards.
     */
    private var manager: NotificationManager? = null
    private var openSuccess: Boolean = false
    //wss连接状态
    enum class WS_ConnectStatus {
        START,
        OPENED,
        OPENING,
        CLOSED
    }
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
    override fun onCreate() {
        super.onCreate()
        running = true
        logger.debug("ws--onCreate")
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {

        // Runs on every start command; creating a channel whose ID already exists only updates it,
        // so notifications built with CHANNEL_ONE_ID always have a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.setShowBadge(true)
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            // This local shadows the manager field, so the field is still null after this block.
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager?.createNotificationChannel(notificationChannel)
        }
        onHandleIntent(intent)
        // The system will not recreate the service after killing it unless new start intents are
        // pending.
        return Service.START_NOT_STICKY
    }

    override fun onDestroy() {
        running = false
        // Stopping the service also closes the socket held by OkWebSocketClient.
        OkWebSocketClient.closeWebSocket()
        logger.debug("ws--onDestroy")
        super.onDestroy()
    }

    protected fun onHandleIntent(intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            // Intents with any other action are ignored and the service keeps running.
            if (WebSocketTool.ACTION_NOTIFICATION == action) {
                type = intent.getIntExtra(FLAG_TYPE, -1)
                content = intent.getStringExtra(FLAG_TYPE_CONTENT)

                logger.debug("ws--onHandleIntent type:" + type + "   " + content)

                // For example, type 2 with content "abc" passes; type 0 or 5, or empty content,
                // stops the service.
                if (checkType(type) && checkContent(content)) {
                    runCode()
                } else {
                    stopWebService(this@WebSocketService)
                }
            }
        }
    }

    private fun checkType(type: Int): Boolean {
        // Accepts 1 to 4, the range of the TYPE_ constants in the companion object.
        return type > 0 && type <= 4
    }

    private fun checkContent(content: String): Boolean {
        return !TextUtils.isEmpty(content)
    }

    private fun runCode() {
    }

    private fun startJsonStr(): String {
        val packageUtil = WebSocketPackageUtil()
        val sp = SpManager.getInstance().userPreferences
        val packetHead = packageUtil.wsAuth(sp.phoneNum)
        val json = packetHead.packet()
        if (json != null) {
            return json!!.toString()
        }
        return ""
    }

    /**
     * Returns without effect when the text is not a JSON object or the header unpacks to null.
     */
    fun receiveMessage(msg: String) {
        if (!checkDataValidJSON(msg)) {
            return
        }
        val unpacketBean = unpackMessageHeader(msg) ?: return
            // Messages whose header SCH is 1 produce nothing; any other value is processed.
            if (unpacketBean.SCH != 1) {
                var noticeBean: List<PushBillMsgBean> = unpackMessageBody(unpacketBean.msgStr)
                for (bean in noticeBean) {
                    // Visible app: code W001 is only broadcast, other codes get a notification and
                    // a broadcast. App not visible: notification only.
                    if (OilApplication.instance?.appLifecycleObserver?.isVisibility == true) {
                        if("W001".equals(bean.CODE)){
                            val intent = Intent()
                            intent.putExtra("data",bean)
                            intent.action = WebSocketTool.ACTION_NOTIFICATION_RECEIVE
                            // Restricting the broadcast to this package keeps it inside the app.
                            intent.setPackage(packageName)
                            sendBroadcast(intent)
                        }else{
                            // The title doubles as ticker text; all posts use NOTIFICATION_FLAG as
                            // notify ID, so each new notification replaces the one shown before.
                            showNotification(NOTIFICATION_FLAG,buildNotification(notificationPendingIntent(bean, NOTIFICATION_FLAG), NOTIFICATION_FLAG + NotificationId++, "" + bean.TITLE, "" + bean.TITLE, "" + bean.CONTENT))
                            val intent = Intent()
                            intent.putExtra("data",bean)
                            intent.action = WebSocketTool.ACTION_NOTIFICATION_RECEIVE
                            intent.setPackage(packageName)
                            sendBroadcast(intent)
                        }
                    } else {
                        showNotification(NOTIFICATION_FLAG,buildNotification(notificationPendingIntent(bean, NOTIFICATION_FLAG), NOTIFICATION_FLAG + NotificationId++, "" + bean.TITLE, "" + bean.TITLE, "" + bean.CONTENT))
                    }
                }
            }

    }

    /**
     * Returns whatever unpackBean holds after unpack, which receiveMessage treats as absent when
     * null.
     */
    private fun unpackMessageHeader(msgStr: String): WebSocketPackageUtil.WebSocketPackageHeader? {
        val packageUtil = WebSocketPackageUtil()
        packageUtil.unpack(msgStr)
        return packageUtil.unpackBean
    }

    /**
     * The body is parsed as one object, so the list holds at most one bean; empty input or a parse
     * error gives an empty list, and the error is logged.
     */
    private fun unpackMessageBody(bodyStr: String): ArrayList<PushBillMsgBean> {
        var dataBeanList = ArrayList<PushBillMsgBean>()
        try {
            if (TextUtils.isEmpty(bodyStr)) {
                return dataBeanList
            }
            var bean = Gson().fromJson<PushBillMsgBean>(bodyStr, PushBillMsgBean::class.java)
            // INFO is copied into infoStr as its toString text and then nulled, so only the string
            // form travels with the bean in the intents built later.
            if (bean.INFO != null) {
                bean.infoStr = bean.INFO.toString()
                bean.INFO = null
            }
            dataBeanList.add(bean)
        } catch (e: Exception) {
            logger.error(e.toString())
        }
        return dataBeanList
    }

    /**
     * FLAG_INCLUDE_STOPPED_PACKAGES lets the read broadcast reach the app even when it is in the
     * stopped state; id goes out as CONVERSATION_ID.
     */
    private fun notificationPendingIntent(unpackBean: PushBillMsgBean, id: Int): Intent {
        val b = Bundle()
        b.putSerializable("data", unpackBean)
        val intent = Intent().addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES).setAction(WebSocketTool.ACTION_READ_PUSHMSG).setPackage(packageName).putExtra(WebSocketTool.CONVERSATION_ID, id).putExtras(b)

        return intent
    }

    /**
     * 检验是否为合法json数据
     */
    private fun checkDataValidJSON(data: ByteArray?): Boolean {
        if (data == null) {
            return false
        }
        val dataStr = String(data)
        if (TextUtils.isEmpty(dataStr)) {
            return false
        }
        try {
            JSONObject(dataStr)
            return true
        } catch (e: Exception) {
            return false
        }
    }
    /**
     * Null or empty text is rejected; only text that JSONObject parses passes, so a JSON array
     * such as "[1]" returns false.
     */
    private fun checkDataValidJSON(data: String?): Boolean {
        if (data == null) {
            return false
        }
        if (TextUtils.isEmpty(data)) {
            return false
        }
        try {
            JSONObject(data)
            return true
        } catch (e: Exception) {
            return false
        }
    }
    private fun buildNotification(intent: Intent?, id: Int, ticker: String, title: String, msg: String): Notification? {
        // With FLAG_UPDATE_CURRENT, a PendingIntent that shares the same request code gets its
        // extras replaced, so distinct ids keep each notification's bean.
        val pendingIntent = if (intent == null) null else PendingIntent
                .getBroadcast(applicationContext, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT)
        val builder = NotificationCompat.Builder(this, CHANNEL_ONE_ID).setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_nitification_logo))
                .setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()).setTicker(ticker)
                .setContentTitle("" + title).setContentText("" + msg).setAutoCancel(true).setPriority(Notification.PRIORITY_MAX)

        // Before Jelly Bean the builder's deprecated notification property is used instead of
        // build().
        val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) builder.build() else builder.notification
        // Cancel the notification when clicked
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        notification.ledARGB = 0xff
        notification.ledOnMS = 500
        // The light blinks 500 ms on and 5 s off.
        notification.ledOffMS = 5 * 1000
        notification.flags = notification.flags or Notification.FLAG_SHOW_LIGHTS
        return notification
    }
    private fun showNotification(notificationId: Int, notify: Notification?) {
        if (manager == null) {
            manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        val notificationManager = manager
        if (notificationManager != null) {
            if (notify != null) {
                // A null notification is dropped silently.
                notificationManager.notify(notificationId, notify)
            }
        } else {
            logger.error("NotificationManager requst fail")
        }
    }

    /**
     * On each broadcast it receives, reconnects through WebSocketTool.wsConnect when Wi-Fi or
     * mobile data is up, otherwise stops this service.
     */
    class NetworkInfoReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (WebSocketService.isNetworkAvailable(context)) {
                WebSocketTool.wsConnect(context)
                Log.d("NetworkInfoReceiver", " --startActionNotify")
            } else {
                WebSocketService.stopWebService(context)
                Log.d("NetworkInfoReceiver", " --stopWebService")
            }
        }
    }

    companion object {
        const val FLAG_TYPE = "type"
        const val FLAG_TYPE_CONTENT = "type_content"
        /**
         * Valid values for the FLAG_TYPE extra, checked by checkType.
         */
        val TYPE_QR_CODE = 1
        val TYPE_PHONE_NUM = 2
        val TYPE_PHONE_SN = 3
        val TYPE_POS_SN = 4
        private const val WEB_URL="ws://push.example:8391"
        private const val NOTIFICATION_FLAG = 0x137


        /**
         * The only public starter; it always sends TYPE_PHONE_NUM.
         */
        fun startActionNotifyPhoneNum(context: Context, phoneNum: String) {
            startActionNotify(context, TYPE_PHONE_NUM, phoneNum)
        }

        /**
         * Builds the explicit ACTION_NOTIFICATION intent whose extras onHandleIntent validates.
         */
        private fun startActionNotify(context: Context, type: Int, content: String) {
            val intent = Intent(context, WebSocketService::class.java)

            intent.action = WebSocketTool.ACTION_NOTIFICATION
            intent.putExtra(FLAG_TYPE, type)
            intent.putExtra(FLAG_TYPE_CONTENT, content)

            context.startService(intent)
        }

        /**
         * Stopping leads to onDestroy, which closes the socket.
         */
        fun stopWebService(context: Context) {
            context.stopService(Intent(context, WebSocketService::class.java))
        }

        /**
         * 检测网络是否连接
         * <p>需要 {@link Manifest.permission#ACCESS_NETWORK_STATE}权限
         *
         * @return true 连接可用, false 连接不可用.
         */
        fun isNetworkAvailable(context: Context): Boolean {
            val mgrConn = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val mgrTel = mgrConn.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            val netWorkInfo = mgrConn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            // True when either the Wi-Fi or the mobile network is both connected and available;
            // other network types are not checked.
            return mgrTel != null && mgrTel.isConnected && mgrTel.isAvailable || netWorkInfo != null && netWorkInfo.isConnected && netWorkInfo.isAvailable
        }

        /**
         * 判断app是否存活的方法
         */
        fun isAppAlive(context: Context, packageName: String):Boolean {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val processInfos = activityManager.runningAppProcesses
            // Compares full process names, so a process named with a suffix after the package name
            // does not count as a match.
            for (i in processInfos.indices) {
                if (processInfos[i].processName == packageName) {
                    Log.i("Notification", String.format("the %s is running, isAppAlive return true", packageName))
                    return true
                }
            }
            Log.i("Notification", String.format("the %s is not running, isAppAlive return false", packageName))
            return false
        }
    }

}
