package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * All fields default to empty strings until the response assigns them.
 */
data class RespBankMoneyToAccount(
    var code: String = "",
    var message: String = "",
    var ChannelJnlNo: String = "",
    var TransDate: String = "",
    var OrderId: String = ""
): WebResponseBody()
