package com.zendeto.app.oil.data.rec

import com.google.gson.annotations.SerializedName

import com.zendeto.framework.app.rpc.data.WebResponseBody

//II查询虚拟账户
data class RespIIAccountDetailPre(
        var code: String = "",
        var message: String = "",
        //预签用户结果标记
        @SerializedName("Status") var status: String = "",
        @SerializedName("ChannelJnlNo") var channelJnlNo: String = ""
) : WebResponseBody()
