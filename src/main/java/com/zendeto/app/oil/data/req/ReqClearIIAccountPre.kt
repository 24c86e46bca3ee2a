package com.zendeto.app.oil.data.req

/**
 * Extends UserIdBean without declaring UserId; every field here defaults to an empty string.
 */
data class ReqClearIIAccountPre(
        var MobilePhone: String = "",
        var MessageTaskId: String = "",
        var MessageCode: String = "",
        var PwdResult: String = "",
        var RandJnlNo: String = "",
        var Random: String = ""
) : UserIdBean() {
}
