package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Fields default to empty strings, giving a no-argument constructor; unset values read as empty.
 */
data class RespPassGuardRandom(
        var code : String = "",
        var message : String = "",

        var ChannelJnlNo : String = "",
        var RandJnlNo : String = "",
        var Random : String = ""

) : WebResponseBody()
