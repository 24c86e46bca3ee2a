/*
 * Response body carrying code and message plus ChannelJnlNo, TransDate and OrderId, each mapped
 * from its capitalised JSON key through SerializedName.
 */
package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

data class RespBankMoneyToAccount(
    var code: String = "",
    var message: String = "",
    @SerializedName("ChannelJnlNo") var channelJnlNo: String = "",
    @SerializedName("TransDate") var transDate: String = "",
    @SerializedName("OrderId") var orderId: String = ""
): WebResponseBody()
