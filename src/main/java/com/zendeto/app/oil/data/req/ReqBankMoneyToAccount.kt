package com.zendeto.app.oil.data.req

import com.zendeto.framework.comm.BodyBean

/**
 * Extends BodyBean rather than UserIdBean, so UserId is declared here and required; Amount
 * defaults to the string "0".
 */
data class ReqBankMoneyToAccount(
        var UserId: String,
        var CustId: String,
        var PwdResult: String = "",
        var RandJnlNo: String = "",
        var Random: String = "",
        var OilType: String = "",
        var Amount: String = "0",
        var TransInAmount: String = "",
        var Remark: String = ""
) : BodyBean()
