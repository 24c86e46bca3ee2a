/*
 * Request body that sends one message's MsgId, which Gson writes under that key.
 */
package com.zendeto.app.oil.data.req

import com.google.gson.annotations.SerializedName

data class ReqMsgDetailBean(
        @SerializedName("MsgId") var msgId: String
) : UserIdBean()
