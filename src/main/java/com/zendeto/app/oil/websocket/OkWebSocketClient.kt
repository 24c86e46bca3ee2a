/*
 * Keeps one shared OkHttp WebSocket connection to the push server. startRequest stores the service
 * and token and opens the socket; once it opens, the listener sends an auth packet built from the
 * token, and each text message is passed to the stored service. The close callbacks mark the
 * status CLOSED and drop the matching socket reference. A failure drops the socket and reconnects
 * unless closeWebSocket has switched retry off. destroy stops the client's dispatcher threads and
 * discards the client, so the next start builds a fresh one.
 */
package com.zendeto.app.oil.websocket

import android.text.TextUtils
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object OkWebSocketClient {

    /** The push server's socket URL, a setting as RetrofitClient.appUrl is for the services. */
    @JvmField
    var WEB_URL = "wss://push.example:8391"
    /**
     * Standard WebSocket status code for a normal close, used both when replacing and when closing
     * the socket.
     */
    private const val NORMAL_CLOSURE_STATUS = 1000
    private val logger: Logger = LoggerFactory.getLogger(this.javaClass)

    private var mOkHttpClient: OkHttpClient? = null
    private var sWebSocket: WebSocket? = null
    var connectStatus = WsConnectStatus.START
    private var wService: WsJobIntentService? = null
    private var token = ""
    /**
     * closeWebSocket clears this so onFailure stops reconnecting; startRequest sets it again.
     */
    private var isRetry = true

    enum class WsConnectStatus {
        START, OPENED, OPENING, CLOSED
    }

    /**
     * 开始请求
     */
    fun startRequest(wService: WsJobIntentService, token: String) {
        this.wService = wService
        this.token = token
        isRetry = true
        startWs()
    }

    /**
     * Synchronized because it is entered both from callers and from onFailure on OkHttp's listener
     * thread.
     */
    @Synchronized
    private fun startWs() {
        connectStatus = WsConnectStatus.START
        // The client is built once and reused; after destroy it is null and gets rebuilt here.
        if (mOkHttpClient == null) {
            mOkHttpClient = OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build()
        }
        val request = Request.Builder()
                .url(WEB_URL)
                .addHeader("Origin", "https://push.example")
                .build()
        try {
            sWebSocket?.close(NORMAL_CLOSURE_STATUS, null)
            sWebSocket?.cancel()
        } catch (e: Exception) {
            logger.debug("" + e.message)
        } finally {
            try {
                if (sWebSocket == null) {
                    sWebSocket = mOkHttpClient?.newWebSocket(request, EchoWebSocketListener)
                }
            } catch (e: Exception) {
                logger.debug("" + e.message)
            }
        }
    }

    /**
     * An empty token yields an empty string, which onOpen still sends.
     */
    fun startJsonStr(): String = if (!TextUtils.isEmpty(token)) {
        WebSocketPackageUtil().wsAuth(token).packet()?.toString() ?: ""
    } else ""

    @Synchronized
    fun closeWebSocket() {
        try {
            // Retry goes off before closing so that a failure reported during the close does not
            // reopen the connection.
            isRetry = false
            sWebSocket?.close(NORMAL_CLOSURE_STATUS, null)
            sWebSocket?.cancel()
            sWebSocket = null
        } catch (e: Exception) {
            logger.debug("closeWebSocket---" + e.message)
        }
    }

    fun destroy() {
        mOkHttpClient?.run {
            dispatcher()?.run {
                executorService()?.shutdown()
            }
        }
        // Only the client is dropped; sWebSocket and connectStatus keep their values.
        mOkHttpClient = null
    }

    private fun resetWebSocket() {
        sWebSocket?.cancel()
        sWebSocket = null
    }

    object EchoWebSocketListener : WebSocketListener() {

        override fun onOpen(webSocket: WebSocket, response: Response?) {
            logger.debug("onOpen   ${response?.message()}")
            connectStatus = WsConnectStatus.OPENED
            val jsonStr = startJsonStr()
            webSocket.send(jsonStr)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            logger.debug("onMessage  $text")
            wService?.receiveMessage(text)
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            logger.debug("onMessage-bytes {}", "bytes")
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String?) {
            connectStatus = WsConnectStatus.CLOSED
            // The identity check stops a callback from an older socket clearing a newer reference.
            if (sWebSocket === webSocket) sWebSocket = null
            logger.debug("onClosing {}", "$code   $reason")
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String?) {
            connectStatus = WsConnectStatus.CLOSED
            if (sWebSocket === webSocket) sWebSocket = null
            logger.debug("onClosed {}", "" + reason)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            connectStatus = WsConnectStatus.CLOSED
            sWebSocket?.cancel()
            sWebSocket = null
            logger.debug("onClosed  onFailure {}", "" + t.message)
            // Each reconnect reuses the stored token and service and follows immediately, with no
            // delay or attempt limit.
            if (isRetry) {
                startWs()
            }
        }
    }
}
