package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * 身份证识别返回实体
 */
data class RespIdCardImg(
    var code: String = "",
    var message: String = "",
    @SerializedName("ChannelJnlNo") var channelJnlNo: String = "",
    @SerializedName("Status") var status: String = "",
    @SerializedName("Reason") var reason: String = "",
    @SerializedName("IdPNo") var idPNo: String = ""
) : WebResponseBody()
