package com.zendeto.app.oil.data.req

/**
 * Both codes default to empty, so callers may build this without arguments and set fields later.
 */
data class ReqBankBranch(
        var BankCode: String = "",
        var CityCode: String = ""
) : UserIdBean()
