package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * ExpiredTime is text, empty by default, so parse it before comparing times.
 */
data class RespSendCode(
        var code : String = "",
        var message : String = "",
        var ChannelJnlNo : String = "",
        var MessageTaskId : String = "",
        var ExpiredTime : String = ""
) : WebResponseBody()
