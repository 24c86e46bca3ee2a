package com.zendeto.app.oil.data.req

/**
 * TerminalType is read-only and defaults to "M", so only the constructor can choose another value.
 */
data class ReqBankCardInfo(
        var TAcNo: String,
        val TerminalType: String = "M"
) : UserIdBean()
