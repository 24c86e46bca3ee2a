package com.zendeto.app.oil.data.rec

import com.zendeto.framework.app.rpc.data.WebResponseBody

/**
 * Status, Reason and AuditStatus stay empty strings unless the response sets them.
 */
data class RespModifyBankPhoneNumNoCodeProgress(
    var code : String = "",
    var message : String = "",
    var ChannelJnlNo : String = "" ,
    var Status:String = "",
    var Reason:String = "",
    var AuditStatus:String = ""
) : WebResponseBody()
