/*
 * Gson maps a message-detail response's capitalized JSON keys onto these string fields, which are
 * nullable and default to empty strings.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespMsgDetailBean(
        @SerializedName("MsgId") var msgId: String? = "",
        @SerializedName("Title") var title: String? = "",
        @SerializedName("Time") var time: String? = "",
        @SerializedName("AuthorName") var authorName: String? = "",
        @SerializedName("Text") var text: String? = ""
) : WebResponseBody()
