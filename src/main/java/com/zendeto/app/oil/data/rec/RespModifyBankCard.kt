/*
 * Carries a reply's code, message and ChannelJnlNo, all strings defaulting to empty.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespModifyBankCard(
    var code : String = "",
    var message : String = "",
    @SerializedName("ChannelJnlNo") var channelJnlNo : String = ""
) : WebResponseBody()
