package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * Only UserId is required. The other fields start empty and can be set later.
 */
data class ReqModifyBankCard(
        var UserId: String,
        var TAcNo: String = "",
        var MessageTaskId: String = "",
        var MessageCode: String = "",
        var PwdResult: String = "",
        var RandJnlNo: String = "",
        var Random: String = ""
) : BodyBean()
