package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Every field defaults to an empty string, so a no-argument instance exists and a field never set
 * reads as empty, not null.
 */
data class RespOpenAccount(
        var code : String = "",
        var message : String = "",

        var ChannelJnlNo : String = "",
        var EAcNoStatus: String = "",
        var EProtocolAcNo : String = "",
        var EAcNo : String = "",
        var OpenDate : String = "",
        var BankInnerFlag : String = "",
        var OpenCode : String = "",
        var OpenMessage : String = "",

        var QueryStatus : String = "",
        var FundAcNo : String = "",
        var QueryErrNumber : String = ""

) : WebResponseBody()
