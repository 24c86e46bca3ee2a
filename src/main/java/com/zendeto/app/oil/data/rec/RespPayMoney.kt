package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * 支付返回结果
 */
data class RespPayMoney(
        var code: String = "",
        var message: String = "",
        @SerializedName("ChannelJnlNo") var channelJnlNo: String = "",
        @SerializedName("TransDate") var transDate: String = "",
        @SerializedName("PrePayData") var prePayData: WxBean? = null,
        @SerializedName("OrderId") var orderId: String = "",
        @SerializedName("OrderAmt") var orderAmt: String = ""
) : WebResponseBody()
