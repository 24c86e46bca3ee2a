package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * 身份证信息返回实体
 */
data class RespIdCardInfo(
    var code: String = "",
    var message: String = "",
    @SerializedName("ChannelJnlNo") var channelJnlNo: String = "",
    @SerializedName("Status") var status: String = "",
    @SerializedName("Reason") var reason: String = "",
    @SerializedName("IdPNo") var idPNo: String = "",
    @SerializedName("CanUpload") var canUpload: String = ""
) : WebResponseBody()
