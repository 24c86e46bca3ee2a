/*
 * Response body with a code and message, plus ChannelJnlNo, MessageTaskId and ExpiredTime values
 * that Gson maps from capitalised JSON keys.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * ExpiredTime arrives as a plain string, so any time comparison must parse it first.
 */
data class RespSendCode(
        var code : String = "",
        var message : String = "",
        @SerializedName("ChannelJnlNo") var channelJnlNo : String = "",
        @SerializedName("MessageTaskId") var messageTaskId : String = "",
        @SerializedName("ExpiredTime") var expiredTime : String = ""
) : WebResponseBody()
