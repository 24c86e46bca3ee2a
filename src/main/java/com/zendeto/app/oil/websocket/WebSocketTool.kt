/*
 * Entry points that start or stop the push connection from app code, plus the broadcast action
 * names and extra key shared with WebSocketService.
 */
package com.zendeto.app.oil.websocket

import android.content.Context
import android.text.TextUtils

import com.zendeto.framework.app.util.Util
import com.zendeto.framework.sharedpreferences.SpManager

object WebSocketTool {

    const val ACTION_NOTIFICATION = "mpos.websocket.action.notify"//广播action 消息推送
    const val ACTION_NOTIFICATION_RECEIVE = "mpos.websocket.action.receive"//广播action 消息推送内容回调
    const val ACTION_READ_PUSHMSG = "mpos.websocket.WebSocketService.ACTION_MESSAGE_READ"//消息推送action
    const val CONVERSATION_ID = "conversation_id"


     fun wsConnect(context: Context?) {
         if (context==null){
             return
         }
         //长连接websocket
         val sp = SpManager.getInstance().userPreferences
         val token = sp.userToken
         if (!TextUtils.isEmpty(token)) {
              // Nothing starts without a stored token; the MD5 of the token bytes, not the token,
              // is passed on.
              var userToken = Util.getMD5Str(token.toByteArray())
             if(!TextUtils.isEmpty(userToken)){
                 WsJobIntentService.startActionNotifyPhoneNum(context,userToken)
             }
         }
     }
    fun wsStop(context: Context?) {
        if (context==null){
            return
        }
        // Null context is ignored; otherwise stopping goes through WsJobIntentService.
        WsJobIntentService.stopWebService(context)
    }

}
