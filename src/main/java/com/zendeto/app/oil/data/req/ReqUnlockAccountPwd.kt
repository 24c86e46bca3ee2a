package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * Only UserId is required. The other fields default to empty strings, and just MobilePhone and
 * AccountNo also accept null.
 */
data class ReqUnlockAccountPwd(
    var UserId: String,
    var MessageTaskId: String="",
    var MessageCode: String="",
    var MobilePhone: String?= "",
    var AccountNo: String? ="",
    var PwdResult: String="",
    var RandJnlNo: String="",
    var Random: String=""
) : BodyBean()
