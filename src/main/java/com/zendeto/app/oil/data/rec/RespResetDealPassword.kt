/*
 * Response body returning a code, a message and a ChannelJnlNo value, whose capitalised JSON key
 * Gson maps onto a lower-camel field.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespResetDealPassword(
        var code : String = "",
        var message : String = "",
        @SerializedName("ChannelJnlNo") var channelJnlNo : String = ""
) : WebResponseBody()
