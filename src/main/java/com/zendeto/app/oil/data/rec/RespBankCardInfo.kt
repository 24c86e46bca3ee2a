package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Every parameter has a default, so a no-argument constructor exists and unset fields stay empty.
 */
data class RespBankCardInfo(
    var code: String = "",
    var message: String = "",
    var ChannelJnlNo: String = "",
    var BankInnerFlag: String = "",
    var CardBin: String = "",
    var BankName: String = "",
    var BankInnerPath: String = "",
    var IsSupportOpenAccount: String = "",
    var CardType: String = "",
    var NeedUploadFlag: String = "",
    var UploadedFlag: String = ""
) : WebResponseBody()
